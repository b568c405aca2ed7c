/*
 * Parts of a complex value that a parser can extract; their order gives the ordinals used by the
 * settings and parsers.
 */
package talleno;

public enum ComplexPart
{ AMPLITUDE, REAL, IMAGINARY, ANGLE_DEGREE, ANGLE_RADIAN;
}
