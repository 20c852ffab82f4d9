/*
 * Converts values between units and between aluminum and copper conductor sizes, and maps enum
 * constants to and from the app's localized option labels. Labels and size tables are read from
 * string resources through AppContextProvider on every call, so the application context must be
 * set before any method runs. The parse methods turn a label chosen in the UI into an enum, and
 * that enum then selects the conversion branch. The size lookups rebuild their map from two
 * parallel resource arrays each time, so nothing is cached or shared between calls.
 */
package app.units;

import com.synemex.conversion.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import core.AppContextProvider;
import core.ConversionLabels;

public abstract class UnitConverter {

    public enum AlloyType {
        ALUMINUM_TO_COPPER, COPPER_TO_ALUMINUM
    }

    public enum TemperatureScale {
        CELSIUS, FAHRENHEIT, KELVIN
    }

    /**
     * Either size lookup returns null when the size is not in the resource tables. A null type
     * throws NullPointerException at the switch.
     */
    public static String convertAlloySize(AlloyType type, String size, int connectionIndex) {
        switch (type) {
            case COPPER_TO_ALUMINUM: return findAluminumSize(size); // Find Aluminum Equivalent of a Copper Size

            case ALUMINUM_TO_COPPER: return getCopperSize(size, connectionIndex); // Find Copper Equivalent of an Aluminum Size
        }

        return null;
    }

    /**
     * Scans every aluminum entry for one whose copper list holds the given size. If the same
     * copper size is listed under more than one aluminum size, the one returned depends on HashMap
     * iteration order.
     */
    private static String findAluminumSize(String copperSize) {
        Map<String, ArrayList<String>> sizeMap = loadSizeMap();

        for (Map.Entry<String, ArrayList<String>> sizes : sizeMap.entrySet()) {
            ArrayList<String> copperSizes = sizes.getValue();
            if (copperSizes.contains(copperSize)) {
                return sizes.getKey();
            }
        }

        return null;
    }

    /**
     * connectionIndex selects among the copper sizes listed for this aluminum size, in array
     * order. An unknown aluminum size gives null. An index past the list throws
     * IndexOutOfBoundsException.
     */
    private static String getCopperSize(String aluminumSize, int connectionIndex) {
        Map<String, ArrayList<String>> sizeMap = loadSizeMap();
        ArrayList<String> copperSizes = sizeMap.get(aluminumSize);

        return copperSizes == null ? null : copperSizes.get(connectionIndex);
    }

    /**
     * Converts between two units of one category through their factors, giving value × target
     * factor ÷ source factor. The two labels checked below get a fixed ×1000 or ÷1000 instead.
     */
    public static double convertUnits(ConversionLabels conversionLabels, double value, ConversionLabels resultConversionLabels) {
        double convertedValue;
        // These labels are resolved from resources, so the comparison matches the same localized
        // strings the UI shows.
        String mtfString = AppContextProvider.getContext().getResources().getString(R.string.mtf_option);
        String ftString = AppContextProvider.getContext().getResources().getString(R.string.foot_option);

        // Equal factors are checked before the labels, so the value passes through unchanged
        // whenever the factors match, whatever the labels are.
        if (conversionLabels.getFactor() == resultConversionLabels.getFactor()) {
            convertedValue = value;

        } else if (conversionLabels.getLabel().equalsIgnoreCase(mtfString) && resultConversionLabels.getLabel().equalsIgnoreCase(ftString)) {
            // From the mtf_option label to the foot_option label the value is divided by 1000, so
            // 5000 becomes 5. The reverse pair below multiplies by 1000.
            convertedValue = value / 1000;

        } else if (conversionLabels.getLabel().equalsIgnoreCase(ftString) && resultConversionLabels.getLabel().equalsIgnoreCase(mtfString)) {
            convertedValue = value * 1000;

        } else {
            // For example, source factor 1, target factor 100 and value 2.5 give 2.5 × 100 ÷ 1 =
            // 250. A zero source factor yields Infinity or NaN rather than an exception, because
            // this is double arithmetic.
            convertedValue = (value * resultConversionLabels.getFactor()) / conversionLabels.getFactor();
        }

        return convertedValue;
    }

    public enum LinearDensityType {
        FOOT_TO_POUND,
        KG_T0_KM
    }

    /**
     * Multiplies amount by a rate adjusted for the type and returns the product rounded half-up to
     * 2 decimals.
     */
    public static double convertLinearDensity(BigDecimal amount, BigDecimal rate, LinearDensityType type) {
        BigDecimal bigDecimalFinal;
        switch (type) {

            case FOOT_TO_POUND:
                // The rate is divided by 1000 and rounded half-up to 4 decimals before the
                // multiply, so digits past the fourth are dropped. For example, rate 1234.56
                // becomes 1.2346, and amount 10 then gives 12.346, returned as 12.35.
                bigDecimalFinal = rate.divide(new BigDecimal(1000), 4, RoundingMode.HALF_UP);
                bigDecimalFinal = bigDecimalFinal.multiply(amount);
                break;

            case KG_T0_KM:
                // Unlike the case above, nothing is rounded at this step; only the final setScale
                // rounds.
                bigDecimalFinal = rate.multiply(new BigDecimal(0.671968975));
                bigDecimalFinal = bigDecimalFinal.multiply(amount);
                break;

            default:
                bigDecimalFinal = null;
        }

        // The result is rounded half-up to 2 decimals before becoming a double.
        return bigDecimalFinal.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A CELSIUS target matches no case and returns the input unchanged. For example, 100 converted
     * to FAHRENHEIT gives 100 × 1.8 + 32 = 212.
     */
    private static double fromCelsius(double value, TemperatureScale to) {
        /*
            From Celsius To:
            Kelvin = celsius + 273.15
            Fahrenheit = 32 + 9/5 * celsius
            Celsius = Default Scale
         */
        switch (to) {
            case KELVIN:
                value = celsiusToKelvin(value);
                break;

            case FAHRENHEIT:
                value = celsiusToFahrenheit(value);
                break;
        }

        return value;
    }

    private static double celsiusToFahrenheit(double value) {
        return (value * 1.8) + 32;
    }

    private static double celsiusToKelvin(double value) {
        return (value + 273.15);
    }

    /**
     * The Kelvin path goes through Celsius, so 212 °F becomes 100 °C and then 373.15 K. A
     * FAHRENHEIT target returns the input unchanged.
     */
    private static double fromFahrenheit(double value, TemperatureScale to) {
        /*
            From Fahrenheit To:
            Kelvin - fromCelsius(fahrenheitToCelsius(value), KELVIN)
            Celsius - fahrenheitToCelsius(value)
         */
        switch (to) {
            case KELVIN:
                value = fromCelsius(fahrenheitToCelsius(value), TemperatureScale.KELVIN);
                break;

            case CELSIUS:
                value = fahrenheitToCelsius(value);
                break;
        }

        return value;
    }

    private static double fahrenheitToCelsius(double value) {
        // The 5d literal forces floating-point division. With int literals, 5 / 9 would be 0 and
        // every result would be 0.
        return (5d / 9) * (value - 32);
    }

    /**
     * The Fahrenheit path also goes through Celsius: 373.15 K gives 100 °C, then 212 °F. A KELVIN
     * target returns the input unchanged.
     */
    private static double fromKelvin(double value, TemperatureScale to) {
        /*
            From Kelvin To:
            Celsius - kelvinToCelsius(value)
            Fahrenheit - fromCelsius(kelvinToCelsius(value), FAHRENHEIT)
         */
        switch (to) {
            case CELSIUS:
                value = kelvinToCelsius(value);
                break;

            case FAHRENHEIT:
                value = kelvinToFahrenheit(value);
                break;
        }

        return value;
    }

    private static double kelvinToCelsius(double value) {
        return (value - 273.15);
    }

    private static double kelvinToFahrenheit(double value) {
        return fromCelsius(kelvinToCelsius(value), TemperatureScale.FAHRENHEIT);
    }

    /**
     * Picks the helper for the source scale, and that helper handles the target. When from equals
     * to, the value comes back untouched. A null scale on either side throws NullPointerException
     * at a switch.
     */
    public static double convertTemperature(double value, TemperatureScale from, TemperatureScale to) {

        switch (from) {
            case CELSIUS:
                value = fromCelsius(value, to);
                break;

            case FAHRENHEIT:
                value = fromFahrenheit(value, to);
                break;

            case KELVIN:
                value = fromKelvin(value, to);
                break;
        }

        return value;
    }

    /**
     * Builds a map from each aluminum size to its list of copper sizes, pairing the two string
     * arrays entry by entry by index.
     */
    private static Map<String, ArrayList<String>> loadSizeMap() {
        Map<String, ArrayList<String>> result = new HashMap<>();
        String[] aluminumSizeArray = AppContextProvider.getContext().getResources().getStringArray(R.array.conversion_size_aluminum_to_copper);
        String[] copperSizeArray = AppContextProvider.getContext().getResources().getStringArray(R.array.conversion_size_copper_to_aluminum);

        // An empty table or arrays of different lengths give an empty map, so both size lookups
        // then return null for every input.
        if (aluminumSizeArray.length <= 0 || aluminumSizeArray.length != copperSizeArray.length) {
            return result;
        }

        for (int i = 0; i < aluminumSizeArray.length; i++) {
            String aluminumSize = aluminumSizeArray[i];
            String copperSize = copperSizeArray[i];

            ArrayList<String> copperSizes = new ArrayList<>();
            // A repeated aluminum size appends its copper size to the existing list, so each list
            // keeps array order, which is what connectionIndex selects from. For example, aluminum
            // [A, A, B] with copper [x, y, z] gives A → [x, y] and B → [z].
            if (result.containsKey(aluminumSize)) {
                ArrayList<String> list = result.get(aluminumSize);
                list.add(copperSize);

            } else {
                copperSizes.add(copperSize);
                result.put(aluminumSize, copperSizes);
            }
        }

        return result;
    }

    /**
     * Compares the text case-insensitively against each alloy label in turn and returns the first
     * match, or null when nothing matches. A null argument throws NullPointerException.
     */
    public static AlloyType parseAlloyType(String conversionType) {
        if (conversionType.equalsIgnoreCase(alloyOptionLabel(AlloyType.ALUMINUM_TO_COPPER))) {
            return AlloyType.ALUMINUM_TO_COPPER;
        }

        if (conversionType.equalsIgnoreCase(alloyOptionLabel(AlloyType.COPPER_TO_ALUMINUM))) {
            return AlloyType.COPPER_TO_ALUMINUM;
        }

        return null;
    }

    public enum UnitCategory {
        LENGTH,
        TEMPERATURE,
        SPEED,
        VOLUME,
        WEIGHT_MASS,
        COMPUTER_UNITS,
        TIME,
        AREA,
        ENERGY_WORK,
        POWER,
        PRESSURE,
        ANGLE
    }

    /**
     * Checks the category labels in enum order, returning the first case-insensitive match or
     * null. Each check reads a string resource again. A null argument throws NullPointerException.
     */
    public static UnitCategory parseUnitCategory(String category) {
        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.LENGTH))) {
            return UnitCategory.LENGTH;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.TEMPERATURE))) {
            return UnitCategory.TEMPERATURE;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.SPEED))) {
            return UnitCategory.SPEED;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.VOLUME))) {
            return UnitCategory.VOLUME;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.WEIGHT_MASS))) {
            return UnitCategory.WEIGHT_MASS;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.COMPUTER_UNITS))) {
            return UnitCategory.COMPUTER_UNITS;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.TIME))) {
            return UnitCategory.TIME;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.AREA))) {
            return UnitCategory.AREA;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.ENERGY_WORK))) {
            return UnitCategory.ENERGY_WORK;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.POWER))) {
            return UnitCategory.POWER;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.PRESSURE))) {
            return UnitCategory.PRESSURE;
        }

        if (category.equalsIgnoreCase(categoryLabel(UnitCategory.ANGLE))) {
            return UnitCategory.ANGLE;
        }

        return null;
    }

    /**
     * Uses the same first-match, case-insensitive check for the two linear density labels,
     * returning null when neither matches.
     */
    public static LinearDensityType parseLinearDensityType(String linearDensityType) {
        if (linearDensityType.equalsIgnoreCase(linearDensityLabel(LinearDensityType.FOOT_TO_POUND))) {
            return LinearDensityType.FOOT_TO_POUND;
        }

        if (linearDensityType.equalsIgnoreCase(linearDensityLabel(LinearDensityType.KG_T0_KM))) {
            return LinearDensityType.KG_T0_KM;
        }

        return null;
    }

    /**
     * Resolves the label that parseAlloyType matches against. A null argument throws at the
     * switch. Because every constant has a case, the default branch is not reached.
     */
    public static String alloyOptionLabel(AlloyType alloyType) {
        String result;
        switch (alloyType) {
            case ALUMINUM_TO_COPPER:
                result = AppContextProvider.getContext().getResources().getString(R.string.al_to_cu_option);
                break;

            case COPPER_TO_ALUMINUM:
                result = AppContextProvider.getContext().getResources().getString(R.string.cu_to_cu_option);
                break;

            default:
                result = null;
        }

        return result;
    }

    /**
     * Gives each category's localized label. parseUnitCategory relies on these strings being
     * distinct, because the first equal label wins.
     */
    public static String categoryLabel(UnitCategory category) {
        String result;
        switch (category) {
            case LENGTH:
                result = AppContextProvider.getContext().getResources().getString(R.string.length_option);
                break;

            case TEMPERATURE:
                result = AppContextProvider.getContext().getResources().getString(R.string.temperature_option);
                break;

            case SPEED:
                result = AppContextProvider.getContext().getResources().getString(R.string.speed_option);
                break;

            case VOLUME:
                result = AppContextProvider.getContext().getResources().getString(R.string.volume_option);
                break;

            case WEIGHT_MASS:
                result = AppContextProvider.getContext().getResources().getString(R.string.weight_mass_option);
                break;

            case COMPUTER_UNITS:
                result = AppContextProvider.getContext().getResources().getString(R.string.computer_units_option);
                break;

            case TIME:
                result = AppContextProvider.getContext().getResources().getString(R.string.time_option);
                break;

            case AREA:
                result = AppContextProvider.getContext().getResources().getString(R.string.area_option);
                break;

            case ENERGY_WORK:
                result = AppContextProvider.getContext().getResources().getString(R.string.energy_work_option);
                break;

            case POWER:
                result = AppContextProvider.getContext().getResources().getString(R.string.power_option);
                break;

            case PRESSURE:
                result = AppContextProvider.getContext().getResources().getString(R.string.pressure_option);
                break;

            case ANGLE:
                result = AppContextProvider.getContext().getResources().getString(R.string.angle_option);
                break;

            default:
                result = null;
        }

        return result;
    }

    /**
     * Supplies the labels that parseLinearDensityType compares against. A null argument throws
     * NullPointerException at the switch.
     */
    public static String linearDensityLabel(LinearDensityType linearDensityType) {
        String result;
        switch (linearDensityType) {
            case FOOT_TO_POUND:
                result = AppContextProvider.getContext().getResources().getString(R.string.ft_to_lb_option);
                break;

            case KG_T0_KM:
                result = AppContextProvider.getContext().getResources().getString(R.string.kg_to_km_option);
                break;

            default:
                result = null;
        }

        return result;
    }
}
