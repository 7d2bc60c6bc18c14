/*
 * Checks that Compensator averages only the values it holds, at most three, and that clear resets
 * the average to zero.
 */
package de.belvivia.encrypter.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompensatorTest {

  @Test
  public void averagesOnlyTheLastValues() {
    Compensator c = new Compensator(3);
    assertEquals(0, c.getAverage());
    c.setValue(100);
    assertEquals(100, c.getAverage());
    c.setValue(200);
    c.setValue(300);
    c.setValue(400);
    // Of 100 to 400 only 200, 300 and 400 remain, so (200+300+400)/3 = 300.
    assertEquals(300, c.getAverage());
    c.clear();
    assertEquals(0, c.getAverage());
    c.setValue(7);
    assertEquals(7, c.getAverage());
  }
}
