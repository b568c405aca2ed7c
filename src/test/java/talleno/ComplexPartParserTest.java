package talleno;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ComplexPartParserTest
{
  @Test
  void picksThePartOfAComplexValue()
  { assertEquals(5.0, new ComplexPartParser(ComplexPart.AMPLITUDE.ordinal()).parse("3, 4"), 1e-9);
    assertEquals(4.0, new ComplexPartParser(ComplexPart.IMAGINARY.ordinal()).parse("3,4"), 1e-9);
    assertEquals(90.0, new ComplexPartParser(ComplexPart.ANGLE_DEGREE.ordinal()).parse("0,1"), 0.01);
    assertEquals(2.5, new ComplexPartParser(ComplexPart.REAL.ordinal()).parse("2.5"), 1e-9);
  }

  @Test
  void refusesMoreThanOneComma()
  { assertThrows(IllegalArgumentException.class, () -> new ComplexPartParser(1).parse("1,2,3"));
    assertThrows(IllegalArgumentException.class, () -> new ComplexPartParser(9));
  }
}
