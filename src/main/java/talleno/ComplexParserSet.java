/*
 * Holds three ComplexPartParser instances, one for currents, one for voltages and one for
 * everything else, and picks one per branch by its variable type string. Ordinals outside the
 * ComplexPart range fall back to stored settings.
 */
package talleno;

import app.library.ColorModelPreference;
import app.library.Settings;

public final class ComplexParserSet
{ public final ComplexPartParser independent, currents, voltages;
  public ComplexParserSet(int independentOrdinal, int currentOrdinal, int voltageOrdinal)
  { ComplexPart[] parts = ComplexPart.values();
    int largest = parts.length-1;
    // Valid ordinals run from 0 to largest; anything else, such as -1, takes the Settings value.
    if(independentOrdinal < 0 || independentOrdinal > largest)
     independentOrdinal = Settings.get(ColorModelPreference.COMPLEX_INDEPENDENT);
    independent = new ComplexPartParser(independentOrdinal);
    
    if(currentOrdinal < 0 || currentOrdinal > largest)
     currentOrdinal = Settings.get(ColorModelPreference.COMPLEX_CURRENT);
    currents = new ComplexPartParser(currentOrdinal);
    
    if(voltageOrdinal < 0 || voltageOrdinal > largest)
     voltageOrdinal = Settings.get(ColorModelPreference.COMPLEX_VOLTAGE);
    voltages = new ComplexPartParser(voltageOrdinal);
  }
  public final double parse(String input, SpiceSimulation simCircuit, int branchIndex)
  { String component_type = simCircuit.variableTypes[branchIndex];
   // "current" is tested first, so a type name containing both words uses the current parser.
   if(component_type.contains("current"))
    return currents.parse(input);
   else if(component_type.contains("voltage"))
    return voltages.parse(input);
   else return independent.parse(input);
  }

}
