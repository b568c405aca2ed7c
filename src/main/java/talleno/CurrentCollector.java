package talleno;

import app.library.AppState;
import app.library.Pin;

//a list of names of indexed records and influences on the values
public final class CurrentCollector
{
	/**
	 * Indexes into the result vectors, filled by resolveIndices in the same order as vars.
	 */
	int[] varNrs;
	byte[] influences;
	String[] vars;
	Pin connection;
	
	/**
	 * sums the weighted values of all collected records at the given data index
	 */
	public final double evaluate(int dataIndex)
	{
		try {
			// Reference check: only collectors built with the shared zero array qualify.
			if (vars == NetlistBuilder.zeroVarNames) return 0;
			if (vars == null)
			{
				System.err.println("nan@vars"+connection.describe());
				return Double.NaN;
			}
			if (varNrs == null)
			{
				System.err.println("nan@varNrs"+connection.describe());
				return Double.NaN;
			}
			if (influences == null)
			{
				System.err.println("nan@influence"+connection.describe());
				return Double.NaN;
			}
			
			double result = 0;
			// Loops over varNrs, so influences must be at least as long as varNrs.
			for (int i=0; i<varNrs.length; i++)
				result += influences[i]
						* AppState.getActiveView().values[varNrs[i]][dataIndex];
			return result;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<vars.length; i++)
				sb.append(vars[i]+" ");
			System.err.println("nan@index "+sb+connection.describe());
			return Double.NaN;
		}
	}
}
