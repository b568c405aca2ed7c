package circuit.render;

/**
 * Order matters: ordinals index the defaults, titles and curves in ParameterSettings, and names
 * must start with "V_" or "I_".
 */
public enum ParameterKind
	{
	V_AQUEDUCT_HEIGHT,
	V_SHINING_WIDTH,
	I_ARROW_WIDTH,
	I_ARROW_THICKNESS,
	I_ARROW_DISTANCE;

	}
