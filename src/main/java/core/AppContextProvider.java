/*
 * Keeps the application context and each screen's last picks in static fields, so they outlive any
 * one activity instance for as long as the process runs. init stores the context, and each getter
 * or setter reads or writes exactly one static field with no checks. Whatever a screen last set,
 * null included, is what the next caller reads. Fields start at Java defaults (null or 0) except
 * the selected index, which starts at -1. The single instance holds nothing of its own, so every
 * caller, static or through getInstance, shares the same values.
 */
package core;

import android.content.Context;

import app.units.UnitConverter.AlloyType;
import app.units.UnitConverter.LinearDensityType;
import app.units.UnitConverter.UnitCategory;

/**
 * Holds the application context and, while the process lives, the choices that each screen keeps
 * between visits. Screens call it statically or through BaseActivity.getAppSettings(); each screen
 * has its own fields, so a pick on one screen never shows up on another.
 */
public class AppContextProvider {

    /**
     * Created once when the class loads; it has no instance fields, so it only gives callers an
     * object to call the static accessors through.
     */
    private static final AppContextProvider instance = new AppContextProvider();
    /**
     * Null until init runs, so getContext returns null before then; the unit converter test calls
     * init before each test for this reason.
     */
    private static Context context;

    // TypeConversionActivity
    private static AlloyType alloyType;
    /**
     * Alloy screen fields; both stay null until that screen first sets them.
     */
    private static String size;
    private static String result;

    // ConversionFactorActivity
    private static UnitCategory category;
    /**
     * Null means no unit is picked; the conversion factor test checks that picking another
     * category leaves both null.
     */
    private static ConversionLabels fromUnit;
    private static ConversionLabels toUnit;
    /**
     * Defaults to 0.0, so a screen that never stored an amount reads 0 rather than a missing
     * value; tests reset it with setAmount(0).
     */
    private static double amount;

    // PricePerUnitActivity
    private static ConversionLabels priceFromUnit;
    private static ConversionLabels priceToUnit;
    /**
     * A primitive, so an unset price reads as 0.0, not null.
     */
    private static double wirePrice;

    // WeightForProductActivity; a selected index of -1 means no size row was picked.
    private static LinearDensityType conversionType;
    private static String wireType;
    private static String wireSize;
    /**
     * An int, so only whole lengths are kept; it defaults to 0.
     */
    private static int wireLength;
    private static int selectedIndex = -1;

    /**
     * Stores whatever context is passed, with no null check; a later call replaces the earlier
     * one.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }

    public static AppContextProvider getInstance() {
        return instance;
    }

    public static AlloyType getAlloyType() {
        return alloyType;
    }

    /**
     * No validation in any setter: passing null clears the pick, and the value is kept by
     * reference.
     */
    public static void setAlloyType(AlloyType value) {
        alloyType = value;
    }

    public static String getSize() {
        return size;
    }

    public static void setSize(String value) {
        size = value;
    }

    public static String getResult() {
        return result;
    }

    public static void setResult(String value) {
        result = value;
    }

    public static UnitCategory getCategory() {
        return category;
    }

    public static void setCategory(UnitCategory value) {
        category = value;
    }

    public static ConversionLabels getFromUnit() {
        return fromUnit;
    }

    public static void setFromUnit(ConversionLabels value) {
        fromUnit = value;
    }

    public static ConversionLabels getToUnit() {
        return toUnit;
    }

    public static void setToUnit(ConversionLabels value) {
        toUnit = value;
    }

    public static double getAmount() {
        return amount;
    }

    public static void setAmount(double value) {
        amount = value;
    }

    public static ConversionLabels getPriceFromUnit() {
        return priceFromUnit;
    }

    public static void setPriceFromUnit(ConversionLabels value) {
        priceFromUnit = value;
    }

    public static ConversionLabels getPriceToUnit() {
        return priceToUnit;
    }

    public static void setPriceToUnit(ConversionLabels value) {
        priceToUnit = value;
    }

    public static double getWirePrice() {
        return wirePrice;
    }

    public static void setWirePrice(double value) {
        wirePrice = value;
    }

    public static LinearDensityType getConversionType() {
        return conversionType;
    }

    public static void setConversionType(LinearDensityType value) {
        conversionType = value;
    }

    public static String getWireType() {
        return wireType;
    }

    public static void setWireType(String value) {
        wireType = value;
    }

    public static String getWireSize() {
        return wireSize;
    }

    public static void setWireSize(String value) {
        wireSize = value;
    }

    public static int getWireLength() {
        return wireLength;
    }

    public static void setWireLength(int value) {
        wireLength = value;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Accepts any int; setting -1 returns the screen to its no-row state.
     */
    public static void setSelectedIndex(int value) {
        selectedIndex = value;
    }
}
