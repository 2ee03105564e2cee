/*
 * Holds five constant int arrays of attribute ids and nothing else. The values in each array are
 * in ascending order.
 */
package res.attrs;

public final class SmallAttrIds {
    /**
     * ATTRS_A and ATTRS_E share the same first entry, so the same attribute can appear in more
     * than one list.
     */
    public static final int[] ATTRS_A = {16843173, 16843551, 16844359, 2130968626, 2130969157};
    public static final int[] ATTRS_B = {2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059};
    public static final int[] ATTRS_C = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969051, 2130969060, 2130969061, 2130969062, 2130969726};
    public static final int[] ATTRS_D = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_E = {16843173, 16844052};
}
