/*
 * Checks UnitConverter's static rules by their inputs and outputs: temperature across scales,
 * factor-based unit scaling, alloy size pairing with name parsing, and linear-density rounding. It
 * runs under Robolectric and stores the test application as the shared context before each test. A
 * delta of 0 demands an exact double, while 1e-9 allows for floating-point rounding.
 */
package app.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.units.UnitConverter.AlloyType;
import app.units.UnitConverter.LinearDensityType;
import app.units.UnitConverter.TemperatureScale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import core.AppContextProvider;
import core.ConversionLabels;

/** The conversion rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Before
    public void initContext() {
        // Runs before each test, so AppContextProvider.getContext() returns the test application
        // rather than null.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the label and factor are set; the abbreviation stays null, since fromLabel passes null
     * for it.
     */
    private static ConversionLabels unit(String label, double factor) {
        ConversionLabels unit = ConversionLabels.fromLabel(label);
        unit.setFactor(factor);
        return unit;
    }

    @Test
    public void temperatureConvertsBetweenEveryPairOfScales() {
        // Example: 212 F becomes (212 - 32) × 5 / 9 = 100 C.
        assertEquals(100, UnitConverter.convertTemperature(212, TemperatureScale.FAHRENHEIT, TemperatureScale.CELSIUS), 1e-9);
        assertEquals(273.15, UnitConverter.convertTemperature(32, TemperatureScale.FAHRENHEIT, TemperatureScale.KELVIN), 1e-9);
        assertEquals(373.15, UnitConverter.convertTemperature(100, TemperatureScale.CELSIUS, TemperatureScale.KELVIN), 1e-9);
        assertEquals(26.85, UnitConverter.convertTemperature(300, TemperatureScale.KELVIN, TemperatureScale.CELSIUS), 1e-9);
        // Example: 300 K becomes 26.85 C, then 26.85 × 9 / 5 + 32 = 80.33 F.
        assertEquals(80.33, UnitConverter.convertTemperature(300, TemperatureScale.KELVIN, TemperatureScale.FAHRENHEIT), 1e-9);
        assertEquals(-40, UnitConverter.convertTemperature(-40, TemperatureScale.CELSIUS, TemperatureScale.FAHRENHEIT), 1e-9);
        // Converting a scale to itself must return the input unchanged, with a delta of 0.
        assertEquals(57, UnitConverter.convertTemperature(57, TemperatureScale.KELVIN, TemperatureScale.KELVIN), 0);
    }

    @Test
    public void unitPricesScaleByFactorsWithThousandFeetExact() {
        ConversionLabels foot = unit("Foot", 30.48);
        ConversionLabels thousandFeet = unit("Thousand Feet (MFT)", 30480);
        // The results match the amount scaled by the target factor over the source factor: 2.5 ×
        // 30480 / 30.48 = 2500, with a delta of 0, so no rounding may show.
        assertEquals(2500, UnitConverter.convertUnits(foot, 2.5, thousandFeet), 0);
        // Reverse direction: 2.5 × 30.48 / 30480 = 0.0025, also exact.
        assertEquals(0.0025, UnitConverter.convertUnits(thousandFeet, 2.5, foot), 0);
        // Equal factors on two separate objects must return the amount unchanged.
        assertEquals(7.5, UnitConverter.convertUnits(foot, 7.5, unit("Foot", 30.48)), 0);
        assertEquals(100, UnitConverter.convertUnits(unit("Centimeter", 1), 1, unit("Meter", 100)), 1e-9);
    }

    @Test
    public void alloySizesPairByRowAndUnknownSizesGiveNull() {
        // Copper 1/0 AWG pairs with aluminum 3/0 AWG, and the pairing holds both ways.
        assertEquals("3/0 AWG", UnitConverter.convertAlloySize(AlloyType.COPPER_TO_ALUMINUM, "1/0 AWG", 0));
        assertEquals("1/0 AWG", UnitConverter.convertAlloySize(AlloyType.ALUMINUM_TO_COPPER, "3/0 AWG", 0));
        // Sizes missing from a direction's table give null rather than throwing, and unknown names
        // parse to null.
        assertNull(UnitConverter.convertAlloySize(AlloyType.COPPER_TO_ALUMINUM, "600 kcmil", 0));
        assertNull(UnitConverter.convertAlloySize(AlloyType.ALUMINUM_TO_COPPER, "14 AWG", 0));
        assertNull(UnitConverter.parseAlloyType("Silver to Gold"));
        assertNull(UnitConverter.parseUnitCategory("Luminosity"));
    }

    @Test
    public void linearDensityRoundsRateThenResult() {
        // Both expected values carry two decimals and are compared exactly, so the rounding in the
        // converter must land on them.
        assertEquals(123.46, UnitConverter.convertLinearDensity(new BigDecimal(100), new BigDecimal("1234.56"),
                LinearDensityType.FOOT_TO_POUND), 0);
        assertEquals(0.67, UnitConverter.convertLinearDensity(BigDecimal.ONE, BigDecimal.ONE,
                LinearDensityType.KG_T0_KM), 0);
    }
}
