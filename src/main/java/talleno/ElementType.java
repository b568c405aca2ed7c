/*
 * Lists four element kinds: analysis, node, component and subschematics.
 */
package talleno;

public enum ElementType {
  ANALYSIS,

  NODE,

  COMPONENT,

  SUBSCHEMATICS;
}
