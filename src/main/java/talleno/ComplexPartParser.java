/*
 * Turns a plain number, or a "real,imaginary" pair, into one double chosen by a ComplexPart. parse
 * maps the part through a lazily built ordinal table to one of five computations.
 */
package talleno;

public final class ComplexPartParser
{
  private static int[] partOrdinalMap;
  ComplexPart part;
  public ComplexPartParser(int index) 
  { setPart(index);
  }
  /**
   * Throws IllegalArgumentException for an index that has no ComplexPart, such as 5.
   */
  private void setPart(int index) 
  { boolean found = false;
    for(ComplexPart candidate: ComplexPart.values())
    { if(candidate.ordinal() == index) 
      { found = true;
      part = candidate;
      break;
    }
    }
    if(!found)
     throw new IllegalArgumentException();
  }
  /**
   * A plain number is returned as is whatever the part, and null reaches Double.parseDouble and
   * throws. One comma means a real,imag pair: "3,4" gives 5 for AMPLITUDE, 3 for REAL, 4 for
   * IMAGINARY, about 53.13 for ANGLE_DEGREE and 0.927 for ANGLE_RADIAN. Two or more commas throw
   * IllegalArgumentException.
   */
  public final double parse(String input) 
  { double ret;
  int comma_ct = 0;
  if(input != null) 
  { for(int i=0; i<input.length(); i++)
   if(input.charAt(i) == ',')
     comma_ct++;
  }
  if(comma_ct == 0)
   ret = Double.parseDouble(input);
  else if(comma_ct == 1)
  { String parts[] = input.split(",");
  for(int i=0; i<parts.length; i++)
   parts[i] = parts[i].trim();

  switch(getPartOrdinalMap()[part.ordinal()]) 
  { case 1 :
  double real = Double.parseDouble(parts[0]);
  double imag = Double.parseDouble(parts[1]);
  ret = Math.sqrt(real * real + imag * imag);  
  break;
  case 2 :
   ret = Double.parseDouble(parts[0]);  
  break;
  case 3 :
   ret = Double.parseDouble(parts[1]);  
  break;
  case 4 :
  real = Double.parseDouble(parts[0]);
  imag = Double.parseDouble(parts[1]);
  // Radians to degrees, so 0,1 gives 90.
  ret = Math.toDegrees(Math.atan2(imag, real));
  break;
  case 5 :
   real = Double.parseDouble(parts[0]);
   imag = Double.parseDouble(parts[1]);
   ret = Math.atan2(imag, real);
   break;
  default:
   throw new IllegalArgumentException();
   }
  } else
   throw new IllegalArgumentException();
  return ret;
   }
  
  /**
   * Built on first use. Each ComplexPart ordinal maps to its case number in parse, and an entry
   * left at 0 would reach the default branch and throw.
   */
  static  private int[] getPartOrdinalMap()
  { int[] m = partOrdinalMap;
    if(m != null) return m;
    partOrdinalMap = m = new int[ComplexPart.values().length];

    try {
	    m[ComplexPart.AMPLITUDE.ordinal()] = 1;
	} catch (NoSuchFieldError e) {
	}
    
    try {m[ComplexPart.ANGLE_DEGREE.ordinal()] = 4;} catch (NoSuchFieldError e) {
	}

    try {m[ComplexPart.ANGLE_RADIAN.ordinal()] = 5;} catch (NoSuchFieldError e) {
	}

    try {m[ComplexPart.IMAGINARY.ordinal()] = 3;} catch (NoSuchFieldError e) {
	}

    try {m[ComplexPart.REAL.ordinal()] = 2;} catch (NoSuchFieldError e) {
	}
    

    return m;
  }
  

}
