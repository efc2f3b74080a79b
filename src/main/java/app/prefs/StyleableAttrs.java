/*
 * Fixed int arrays of ids, some followed by int constants naming positions inside one array. A
 * reader picks an array and reads the entry at such a position, so array order and index constants
 * must stay in step. Within every array shown, values run in strictly ascending order. Several
 * arrays share ids or are equal element for element, yet shared ids often sit at different
 * positions, so an index constant fits only the array whose name it carries.
 */
package app.prefs;

// Attribute id sets; each index constant is a position within the set it is named after.
public final class StyleableAttrs {
    /**
     * Holds 29 ids and has no index constants. It begins with the same two ids as styleable5, but
     * later shared ids drift apart: 2130903680 sits at position 13 here and at position 3 in
     * styleable5.
     */
    public static final int[] styleable1 = {2130903131, 2130903139, 2130903140, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367,
            2130903368, 2130903407, 2130903472, 2130903473, 2130903502, 2130903680, 2130903687, 2130903693,
            2130903694, 2130903697, 2130903741, 2130903780, 2130903915, 2130904094, 2130904216, 2130904242,
            2130904243, 2130904369, 2130904373, 2130904486, 2130904498};
    /**
     * Single-entry set; its one id also opens styleable22 and styleable30, at position 0 in each.
     */
    public static final int[] styleable2 = {16842931};
    public static final int[] styleable3 = {16843071};
    /**
     * Zero-length set: a loop over it runs no times and any indexed read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleable4 = new int[0];
    /**
     * Five of its six ids also appear in styleable1; 2130903308, at position 2, does not.
     */
    public static final int[] styleable5 = {2130903131, 2130903139, 2130903308, 2130903680, 2130904373, 2130904498};
    public static final int[] styleable6 = {2130903528, 2130903747};
    public static final int[] styleable7 = {16842994, 2130903189, 2130903190, 2130903903, 2130903904, 2130904090, 2130904326, 2130904328};
    /**
     * Same six ids in the same order as styleable50, yet each initializer creates its own array
     * object, so comparing the two fields with == gives false.
     */
    public static final int[] styleable8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleable9 = {16842960, 16843161};
    public static final int[] styleable10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] styleable11 = {16843033, 2130904348, 2130904484, 2130904485};
    public static final int[] styleable12 = {16843074, 2130904480, 2130904481, 2130904482};
    public static final int[] styleable13 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Holds 22 ids. It shares 2130903580, 2130903590, 2130904421 and 2130904456 with styleable55,
     * where they fill positions 12 to 15; here they sit at positions 16, 17, 20 and 21.
     */
    public static final int[] styleable14 = {16842804, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903484, 2130903485,
            2130903486, 2130903487, 2130903489, 2130903490, 2130903491, 2130903492, 2130903505, 2130903556,
            2130903580, 2130903590, 2130903805, 2130903896, 2130904421, 2130904456};
    /**
     * The largest set, 127 ids with no index constants, so a caller reading it by position must
     * count every entry from 0; 2130903316, the value of SecondResId.resId, sits at position 50.
     */
    public static final int[] styleable15 = {16842839, 16842926, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051,
            2130903052, 2130903053, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903060,
            2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068,
            2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903076,
            2130903077, 2130903078, 2130903082, 2130903087, 2130903088, 2130903089, 2130903090, 2130903123,
            2130903165, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903192, 2130903193,
            2130903253, 2130903262, 2130903316, 2130903317, 2130903318, 2130903319, 2130903320, 2130903321,
            2130903322, 2130903329, 2130903330, 2130903337, 2130903379, 2130903432, 2130903451, 2130903452,
            2130903477, 2130903479, 2130903494, 2130903495, 2130903498, 2130903499, 2130903501, 2130903693,
            2130903711, 2130903899, 2130903900, 2130903901, 2130903902, 2130903905, 2130903906, 2130903907,
            2130903908, 2130903909, 2130903910, 2130903911, 2130903912, 2130903913, 2130904145, 2130904146,
            2130904147, 2130904215, 2130904217, 2130904250, 2130904252, 2130904253, 2130904254, 2130904296,
            2130904299, 2130904301, 2130904302, 2130904340, 2130904341, 2130904385, 2130904432, 2130904434,
            2130904435, 2130904436, 2130904438, 2130904439, 2130904440, 2130904441, 2130904450, 2130904451,
            2130904500, 2130904501, 2130904503, 2130904504, 2130904548, 2130904583, 2130904584, 2130904585,
            2130904586, 2130904587, 2130904588, 2130904589, 2130904590, 2130904591, 2130904592};
    public static final int[] styleable16 = {16843534, 2130904301};
    /**
     * Single-entry set with no index constant; position 0 is its only valid index.
     */
    public static final int[] styleable17 = {2130903096};
    /**
     * Six ids, each named by styleable18Index0 to styleable18Index5. The same six also appear in
     * styleable53 but in other slots: 2130903471 is at position 3 here and position 5 there, so
     * styleable18Index3 read against styleable53 yields 16843627 instead.
     */
    public static final int[] styleable18 = {16843247, 16843248, 16843249, 2130903471, 2130904379, 2130904380};
    /**
     * Index constants are compile-time constants, so code using them has the number copied in when
     * compiled; after an array is reordered, callers built earlier keep reading the old position
     * until rebuilt.
     */
    public static final int styleable18Index0 = 0;
    public static final int styleable18Index1 = 1;
    public static final int styleable18Index2 = 2;
    public static final int styleable18Index3 = 3;
    public static final int styleable18Index4 = 4;
    public static final int styleable18Index5 = 5;
    /**
     * Positions 3 and 4 hold the values of AttrIds.attrIdFirst and AttrIds.attrIdSecond; no index
     * constants name any position of this set.
     */
    public static final int[] styleable19 = {16843173, 16843551, 16844359, 2130903097, 2130903801};
    public static final int[] styleable20 = {16843015, 2130903187, 2130903194, 2130903195};
    public static final int[] styleable21 = {2130903800, 2130904362};
    public static final int[] styleable22 = {16842931, 2130903815, 2130903816, 2130903817, 2130903866, 2130903879, 2130903880};
    /**
     * Twelve ids, each named by styleable23Index0 to styleable23Index11, with the six ids below
     * 2130000000 first. Inserting an id before position 6 would move 2130903440 to position 7, and
     * styleable23Index6 would then read the inserted id.
     */
    public static final int[] styleable23 = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130903440, 2130903442, 2130903443,
            2130903453, 2130904097, 2130904218};
    public static final int styleable23Index0 = 0;
    public static final int styleable23Index1 = 1;
    public static final int styleable23Index2 = 2;
    public static final int styleable23Index3 = 3;
    public static final int styleable23Index4 = 4;
    public static final int styleable23Index5 = 5;
    public static final int styleable23Index6 = 6;
    public static final int styleable23Index7 = 7;
    public static final int styleable23Index8 = 8;
    public static final int styleable23Index9 = 9;
    public static final int styleable23Index10 = 10;
    public static final int styleable23Index11 = 11;
    public static final int[] styleable24 = {2130903108, 2130903109, 2130903146, 2130903315, 2130903488, 2130903673, 2130904339, 2130904468};
    /**
     * Seven consecutive ids, so position p holds 2130903581 + p; position 4 holds 2130903585.
     */
    public static final int[] styleable25 = {2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587};
    public static final int[] styleable26 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903579, 2130903589, 2130903590, 2130903591,
            2130904529};
    public static final int[] styleable27 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] styleable28 = {16843173, 16844052};
    public static final int[] styleable29 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903473, 2130903478, 2130904003, 2130904321};
    public static final int[] styleable30 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] styleable31 = {16843436, 16843437};
    /**
     * Same four ids in the same order as styleable36, both with constants for positions 0 to 3, so
     * either set of index constants reads matching entries from both arrays.
     */
    public static final int[] styleable32 = {16842930, 16843256, 2130903518, 2130903519};
    public static final int styleable32Index0 = 0;
    public static final int styleable32Index1 = 1;
    public static final int styleable32Index2 = 2;
    public static final int styleable32Index3 = 3;
    public static final int[] styleable33 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleable34 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130903059, 2130903079, 2130903081, 2130903098, 2130903362,
            2130903704, 2130903705, 2130904103, 2130904315, 2130904506};
    public static final int[] styleable35 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904236, 2130904367};
    /**
     * A separate array object with the same contents as styleable32; reordering one initializer
     * without the other would make their index constants point at different ids.
     */
    public static final int[] styleable36 = {16842930, 16843256, 2130903518, 2130903519};
    public static final int styleable36Index0 = 0;
    public static final int styleable36Index1 = 1;
    public static final int styleable36Index2 = 2;
    public static final int styleable36Index3 = 3;
    public static final int[] styleable37 = {16843126, 16843465, 2130904134};
    public static final int[] styleable38 = {2130904356};
    /**
     * Holds 35 ids, the longest set with a full run of index constants, styleable39Index0 to
     * styleable39Index34; the last constant equals the length minus one, so an appended id has no
     * named position.
     */
    public static final int[] styleable39 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
            16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130903093, 2130903095,
            2130903424, 2130903428, 2130903508, 2130903595, 2130903697, 2130903702, 2130903771, 2130903797,
            2130903810, 2130904111, 2130904160, 2130904300, 2130904313, 2130904330, 2130904378, 2130904486,
            2130904582};
    public static final int styleable39Index0 = 0;
    public static final int styleable39Index1 = 1;
    public static final int styleable39Index2 = 2;
    public static final int styleable39Index3 = 3;
    public static final int styleable39Index4 = 4;
    public static final int styleable39Index5 = 5;
    public static final int styleable39Index6 = 6;
    public static final int styleable39Index7 = 7;
    public static final int styleable39Index8 = 8;
    public static final int styleable39Index9 = 9;
    public static final int styleable39Index10 = 10;
    public static final int styleable39Index11 = 11;
    public static final int styleable39Index12 = 12;
    public static final int styleable39Index13 = 13;
    public static final int styleable39Index14 = 14;
    public static final int styleable39Index15 = 15;
    public static final int styleable39Index16 = 16;
    public static final int styleable39Index17 = 17;
    public static final int styleable39Index18 = 18;
    public static final int styleable39Index19 = 19;
    public static final int styleable39Index20 = 20;
    public static final int styleable39Index21 = 21;
    public static final int styleable39Index22 = 22;
    public static final int styleable39Index23 = 23;
    public static final int styleable39Index24 = 24;
    public static final int styleable39Index25 = 25;
    public static final int styleable39Index26 = 26;
    public static final int styleable39Index27 = 27;
    public static final int styleable39Index28 = 28;
    public static final int styleable39Index29 = 29;
    public static final int styleable39Index30 = 30;
    public static final int styleable39Index31 = 31;
    public static final int styleable39Index32 = 32;
    public static final int styleable39Index33 = 33;
    public static final int styleable39Index34 = 34;
    /**
     * Equal element for element to styleable41; neither array has index constants.
     */
    public static final int[] styleable40 = {16842994, 16843049, 16843050, 2130903094};
    public static final int[] styleable41 = {16842994, 16843049, 16843050, 2130903094};
    /**
     * Three ids, but only positions 1 and 2 have constants; position 0, holding 16843239, has
     * none.
     */
    public static final int[] styleable42 = {16843239, 2130903748, 2130904112};
    public static final int styleable42Index1 = 1;
    public static final int styleable42Index2 = 2;
    /**
     * Four ids with constants only for positions 2 and 3, the two ids above 2130000000; positions
     * 0 and 1 have none.
     */
    public static final int[] styleable43 = {16843039, 16843040, 2130903981, 2130903986};
    public static final int styleable43Index2 = 2;
    public static final int styleable43Index3 = 3;
    /**
     * Positions 4 to 17 hold the consecutive ids 2130904219 to 2130904232, so position p in that
     * stretch holds 2130904215 + p; for p = 10 that is 2130904225.
     */
    public static final int[] styleable44 = {2130903249, 2130903450, 2130903496, 2130903500, 2130904219, 2130904220, 2130904221, 2130904222,
            2130904223, 2130904224, 2130904225, 2130904226, 2130904227, 2130904228, 2130904229, 2130904230,
            2130904231, 2130904232, 2130904269, 2130904298, 2130904383, 2130904384, 2130904597};
    public static final int[] styleable45 = {2130904137, 2130904143};
    public static final int[] styleable46 = {16842948, 16842987, 16842993, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555,
            2130903813, 2130904267, 2130904338, 2130904349};
    public static final int[] styleable47 = {16842970, 16843039, 16843296, 16843364, 2130903301, 2130903353, 2130903422, 2130903675,
            2130903706, 2130903810, 2130904247, 2130904248, 2130904294, 2130904295, 2130904368, 2130904377,
            2130904554};
    /**
     * Six ids; constants cover positions 1 to 5, while position 0, holding 16842994, has none.
     */
    public static final int[] styleable48 = {16842994, 16843062, 2130903086, 2130904007, 2130904297, 2130904324};
    public static final int styleable48Index1 = 1;
    public static final int styleable48Index2 = 2;
    public static final int styleable48Index3 = 3;
    public static final int styleable48Index4 = 4;
    public static final int styleable48Index5 = 5;
    public static final int[] styleable49 = {16842930, 16843126, 16843131, 16843362, 2130904216};
    public static final int[] styleable50 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Single id, also found at position 1 of styleable9 and at position 0 of styleable10.
     */
    public static final int[] styleable51 = {16843161};
    public static final int[] styleable52 = {16843044, 16843045, 16843074, 2130904325, 2130904342, 2130904381, 2130904382, 2130904386,
            2130904474, 2130904475, 2130904476, 2130904510, 2130904517, 2130904518};
    /**
     * Ten ids named by styleable53Index0 to styleable53Index9. Positions 0 to 2 and 5 to 7 hold
     * the six ids of styleable18, while positions 3, 4, 8 and 9 hold ids that styleable18 lacks.
     */
    public static final int[] styleable53 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903471, 2130904379, 2130904380, 2130904387,
            2130904388};
    public static final int styleable53Index0 = 0;
    public static final int styleable53Index1 = 1;
    public static final int styleable53Index2 = 2;
    public static final int styleable53Index3 = 3;
    public static final int styleable53Index4 = 4;
    public static final int styleable53Index5 = 5;
    public static final int styleable53Index6 = 6;
    public static final int styleable53Index7 = 7;
    public static final int styleable53Index8 = 8;
    public static final int styleable53Index9 = 9;
    /**
     * Identical to styleable53 in contents and index constants, so styleable53Index7 and
     * styleable54Index7 both read 2130904380.
     */
    public static final int[] styleable54 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903471, 2130904379, 2130904380, 2130904387,
            2130904388};
    public static final int styleable54Index0 = 0;
    public static final int styleable54Index1 = 1;
    public static final int styleable54Index2 = 2;
    public static final int styleable54Index3 = 3;
    public static final int styleable54Index4 = 4;
    public static final int styleable54Index5 = 5;
    public static final int styleable54Index6 = 6;
    public static final int styleable54Index7 = 7;
    public static final int styleable54Index8 = 8;
    public static final int styleable54Index9 = 9;
    /**
     * Sixteen ids: twelve below 2130000000 at positions 0 to 11, then the four it shares with
     * styleable14.
     */
    public static final int[] styleable55 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903580, 2130903590, 2130904421, 2130904456};
    /**
     * Thirty ids; positions 5 to 10 hold 2130903363 to 2130903368, the same consecutive run that
     * fills positions 3 to 8 of styleable1.
     */
    public static final int[] styleable56 = {16842927, 16843072, 2130903188, 2130903309, 2130903310, 2130903363, 2130903364, 2130903365,
            2130903366, 2130903367, 2130903368, 2130903915, 2130903916, 2130903979, 2130904004, 2130904091,
            2130904092, 2130904216, 2130904369, 2130904371, 2130904372, 2130904486, 2130904490, 2130904491,
            2130904492, 2130904493, 2130904494, 2130904495, 2130904496, 2130904497};
    public static final int[] styleable57 = {16842752, 16842970, 2130904139, 2130904142, 2130904466};
    public static final int[] styleable58 = {16842964, 2130903141, 2130903142};
    /**
     * Its first id, 16842960, is at position 0 of styleable9 but at position 1 of styleable33 and
     * position 2 of styleable34.
     */
    public static final int[] styleable59 = {16842960, 16842994, 16842995};
}
