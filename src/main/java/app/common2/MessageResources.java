package app.common2;

// Fields are named after their string resource id or, where one is set, their error code.
public final class MessageResources {
    /**
     * Static and not final: a change here applies to every user of the class. Starts at 200.
     */
    public static int maxLength = 200;
    public static final ErrorInfo message2131952317;
    public static final ErrorInfo message2131952316;
    public static final ErrorInfo message2131952321;
    public static final ErrorInfo message2131952316Second;
    public static final ErrorInfo message2131952355;
    public static final ErrorInfo message2131952421;
    public static final ErrorInfo message2131952422;
    public static final ErrorInfo message2131952420;
    public static final ErrorInfo message2131952424;
    public static final ErrorInfo message2131952418;
    public static final ErrorInfo message2131952423;
    public static final ErrorInfo message2131952274;
    public static final ErrorInfo message2131952277;
    public static final ErrorInfo message2131952276;
    public static final ErrorInfo message2131952429;
    public static final ErrorInfo message2131952432;
    public static final ErrorInfo message2131952370;
    public static final ErrorInfo message2131952371;
    public static final ErrorInfo message2131952437;
    public static final ErrorInfo message2131952358;
    public static final ErrorInfo message2131952445;
    public static final ErrorInfo message2131952448;
    public static final ErrorInfo message2131952447;
    public static final ErrorInfo message2131952347;
    public static final ErrorInfo message2131952348;
    public static final ErrorInfo message2131952346;
    public static final ErrorInfo message2131952290;
    public static final ErrorInfo message2131952364;
    public static final ErrorInfo message2131952350;
    public static final ErrorInfo message2131952369;
    public static final ErrorInfo message2131952323;
    public static final ErrorInfo message2131952325;
    public static final ErrorInfo message2131952324;
    public static final ErrorInfo message2131952338;
    public static final ErrorInfo message2131952335;
    public static final ErrorInfo message2131952334;
    public static final ErrorInfo message2131952285;
    public static final ErrorInfo message2131952336;
    public static final ErrorInfo message2131952339;
    public static final ErrorInfo message2131952408;
    public static final ErrorInfo message2131952295;
    public static final ErrorInfo message2131952296;
    public static final ErrorInfo message2131952295Second;
    public static final ErrorInfo message2131952294;
    public static final ErrorInfo message2131952343;
    public static final ErrorInfo message2131952345;
    public static final ErrorInfo message2131952454;
    public static final ErrorInfo message2131952455;
    public static final ErrorInfo message2131952923;
    public static final ErrorInfo message2131953571;
    public static final ErrorInfo message2131952300;
    public static final ErrorInfo message2131952481;
    public static final ErrorInfo message2131952345Second;
    public static final ErrorInfo message2131952925;
    public static final ErrorInfo message2131952345Third;
    public static final ErrorInfo message2131953623;
    public static final ErrorInfo message2131952436;
    public static final ErrorInfo message2131952727;
    public static final ErrorInfo message2131952289;
    public static final ErrorInfo message2131952439;
    public static final ErrorInfo message2131952440;
    /**
     * Each final field must be assigned exactly once in the static block below, so a new field
     * needs its assignment there too.
     */
    public static final ErrorInfo errorCode100;
    public static final ErrorInfo errorCode103;
    public static final ErrorInfo errorCode105;
    public static final ErrorInfo errorCode107;
    public static final ErrorInfo errorCode108;
    public static final ErrorInfo errorCode109;
    public static final ErrorInfo errorCode110;
    public static final ErrorInfo errorCode113;
    public static final ErrorInfo errorCode114;
    public static final ErrorInfo errorCode115;
    public static final ErrorInfo errorCode116;
    public static final ErrorInfo errorCode117;
    public static final ErrorInfo errorCode119;
    public static final ErrorInfo errorCode120;
    public static final ErrorInfo errorCode121;
    public static final ErrorInfo errorCode123;

    static {
        // Every instance is created once, when the class is first initialized; reading any single
        // field runs this whole block.
        new ErrorInfo(2131952053, 0, 14);
        // Message entries always pass 0 as the code and 14 as the third argument.
        message2131952317 = new ErrorInfo(2131952317, 0, 14);
        new ErrorInfo(2131952314, 0, 14);
        new ErrorInfo(2131952315, 0, 14);
        new ErrorInfo(2131952312, 0, 14);
        new ErrorInfo(2131952306, 0, 14);
        new ErrorInfo(2131952308, 0, 14);
        new ErrorInfo(2131952320, 0, 14);
        new ErrorInfo(2131952305, 0, 14);
        new ErrorInfo(2131952309, 0, 14);
        new ErrorInfo(2131952310, 0, 14);
        new ErrorInfo(2131952313, 0, 14);
        new ErrorInfo(2131952311, 0, 14);
        new ErrorInfo(2131952303, 0, 14);
        new ErrorInfo(2131952304, 0, 14);
        new ErrorInfo(2131952316, 0, 14);
        message2131952316 = new ErrorInfo(2131952316, 0, 14);
        message2131952321 = new ErrorInfo(2131952321, 0, 14);
        new ErrorInfo(2131952319, 0, 14);
        // Same arguments as message2131952316, but a separate instance, so the two differ by
        // reference.
        message2131952316Second = new ErrorInfo(2131952316, 0, 14);
        new ErrorInfo(2131952356, 0, 14);
        message2131952355 = new ErrorInfo(2131952355, 0, 14);
        new ErrorInfo(2131952353, 0, 14);
        new ErrorInfo(2131952354, 0, 14);
        new ErrorInfo(2131952585, 0, 14);
        new ErrorInfo(2131952586, 0, 14);
        message2131952421 = new ErrorInfo(2131952421, 0, 14);
        message2131952422 = new ErrorInfo(2131952422, 0, 14);
        new ErrorInfo(2131952419, 0, 14);
        new ErrorInfo(2131952286, 0, 14);
        new ErrorInfo(2131952417, 0, 14);
        message2131952420 = new ErrorInfo(2131952420, 0, 14);
        message2131952424 = new ErrorInfo(2131952424, 0, 14);
        message2131952418 = new ErrorInfo(2131952418, 0, 14);
        message2131952423 = new ErrorInfo(2131952423, 0, 14);
        message2131952274 = new ErrorInfo(2131952274, 0, 14);
        new ErrorInfo(2131952279, 0, 14);
        new ErrorInfo(2131952400, 0, 14);
        new ErrorInfo(2131952278, 0, 14);
        new ErrorInfo(2131952280, 0, 14);
        message2131952277 = new ErrorInfo(2131952277, 0, 14);
        new ErrorInfo(2131952275, 0, 14);
        message2131952276 = new ErrorInfo(2131952276, 0, 14);
        new ErrorInfo(2131952256, 0, 14);
        new ErrorInfo(2131952285, 0, 14);
        new ErrorInfo(2131952284, 0, 14);
        new ErrorInfo(2131952282, 0, 14);
        new ErrorInfo(2131952281, 0, 14);
        message2131952429 = new ErrorInfo(2131952429, 0, 14);
        message2131952432 = new ErrorInfo(2131952432, 0, 14);
        new ErrorInfo(2131952428, 0, 14);
        message2131952370 = new ErrorInfo(2131952370, 0, 14);
        message2131952371 = new ErrorInfo(2131952371, 0, 14);
        message2131952437 = new ErrorInfo(2131952437, 0, 14);
        message2131952358 = new ErrorInfo(2131952358, 0, 14);
        new ErrorInfo(2131952406, 0, 14);
        new ErrorInfo(2131952412, 0, 14);
        new ErrorInfo(2131952383, 0, 14);
        new ErrorInfo(2131952449, 0, 14);
        message2131952445 = new ErrorInfo(2131952445, 0, 14);
        new ErrorInfo(2131952444, 0, 14);
        message2131952448 = new ErrorInfo(2131952448, 0, 14);
        message2131952447 = new ErrorInfo(2131952447, 0, 14);
        new ErrorInfo(2131952443, 0, 14);
        new ErrorInfo(2131952446, 0, 14);
        message2131952347 = new ErrorInfo(2131952347, 0, 14);
        message2131952348 = new ErrorInfo(2131952348, 0, 14);
        message2131952346 = new ErrorInfo(2131952346, 0, 14);
        message2131952290 = new ErrorInfo(2131952290, 0, 14);
        message2131952364 = new ErrorInfo(2131952364, 0, 14);
        message2131952350 = new ErrorInfo(2131952350, 0, 14);
        message2131952369 = new ErrorInfo(2131952369, 0, 14);
        message2131952323 = new ErrorInfo(2131952323, 0, 14);
        message2131952325 = new ErrorInfo(2131952325, 0, 14);
        message2131952324 = new ErrorInfo(2131952324, 0, 14);
        message2131952338 = new ErrorInfo(2131952338, 0, 14);
        message2131952335 = new ErrorInfo(2131952335, 0, 14);
        message2131952334 = new ErrorInfo(2131952334, 0, 14);
        message2131952285 = new ErrorInfo(2131952285, 0, 14);
        message2131952336 = new ErrorInfo(2131952336, 0, 14);
        message2131952339 = new ErrorInfo(2131952339, 0, 14);
        new ErrorInfo(2131952322, 0, 14);
        new ErrorInfo(2131952407, 0, 14);
        new ErrorInfo(2131952413, 0, 14);
        message2131952408 = new ErrorInfo(2131952408, 0, 14);
        message2131952295 = new ErrorInfo(2131952295, 0, 14);
        message2131952296 = new ErrorInfo(2131952296, 0, 14);
        // Same arguments as message2131952295; a distinct instance, so the two differ by
        // reference.
        message2131952295Second = new ErrorInfo(2131952295, 0, 14);
        message2131952294 = new ErrorInfo(2131952294, 0, 14);
        message2131952343 = new ErrorInfo(2131952343, 0, 14);
        message2131952345 = new ErrorInfo(2131952345, 0, 14);
        message2131952454 = new ErrorInfo(2131952454, 0, 14);
        message2131952455 = new ErrorInfo(2131952455, 0, 14);
        new ErrorInfo(2131952405, 0, 14);
        message2131952923 = new ErrorInfo(2131952923, 0, 14);
        new ErrorInfo(2131952404, 0, 14);
        new ErrorInfo(2131952403, 0, 14);
        message2131953571 = new ErrorInfo(2131953571, 0, 14);
        new ErrorInfo(2131952402, 0, 14);
        message2131952300 = new ErrorInfo(2131952300, 0, 14);
        message2131952481 = new ErrorInfo(2131952481, 0, 14);
        // Same arguments as message2131952345; this one and message2131952345Third are each
        // separate instances.
        message2131952345Second = new ErrorInfo(2131952345, 0, 14);
        message2131952925 = new ErrorInfo(2131952925, 0, 14);
        message2131952345Third = new ErrorInfo(2131952345, 0, 14);
        message2131953623 = new ErrorInfo(2131953623, 0, 14);
        message2131952436 = new ErrorInfo(2131952436, 0, 14);
        new ErrorInfo(2131952327, 0, 14);
        new ErrorInfo(2131952478, 0, 14);
        new ErrorInfo(2131952477, 0, 14);
        new ErrorInfo(2131952475, 0, 14);
        new ErrorInfo(2131952473, 0, 14);
        new ErrorInfo(2131952474, 0, 14);
        new ErrorInfo(2131952925, 0, 14);
        new ErrorInfo(2131952925, 0, 14);
        message2131952727 = new ErrorInfo(2131952727, 0, 14);
        message2131952289 = new ErrorInfo(2131952289, 0, 14);
        new ErrorInfo(2131952344, 0, 14);
        new ErrorInfo(2131951952, 0, 14);
        new ErrorInfo(2131952442, 0, 14);
        new ErrorInfo(2131952441, 0, 14);
        new ErrorInfo(2131952438, 0, 14);
        message2131952439 = new ErrorInfo(2131952439, 0, 14);
        message2131952440 = new ErrorInfo(2131952440, 0, 14);
        new ErrorInfo(2131951975, 0, 14);
        new ErrorInfo(2131952617, 0, 14);
        new ErrorInfo(2131952427, 0, 14);
        new ErrorInfo(2131952415, 0, 14);
        new ErrorInfo(2131952416, 0, 14);
        new ErrorInfo(2131952368, 0, 14);
        // Error-code entries: the second argument is the code that names the field. The resource
        // id is a separate value, so here the name does not match it. Codes run from 100 to 123
        // with no gaps.
        errorCode100 = new ErrorInfo(2131952256, 100, 10);
        new ErrorInfo(2131952302, 101, 10);
        new ErrorInfo(2131952301, 102, 10);
        errorCode103 = new ErrorInfo(2131952074, 103, 10);
        new ErrorInfo(2131952387, 104, 10);
        errorCode105 = new ErrorInfo(2131952258, 105, 10);
        new ErrorInfo(2131952384, 106, 10);
        errorCode107 = new ErrorInfo(2131952390, 107, 10);
        errorCode108 = new ErrorInfo(2131952401, 108, 10);
        errorCode109 = new ErrorInfo(2131952456, 109, 10);
        errorCode110 = new ErrorInfo(2131952286, 110, 10);
        new ErrorInfo(2131952452, 111, 10);
        new ErrorInfo(2131952361, 112, 10);
        // Codes 113 to 115 pass 2 as the third argument. All other codes pass 10.
        errorCode113 = new ErrorInfo(2131952326, 113, 2);
        // Shares its resource id with errorCode100, so two codes can show the same text.
        errorCode114 = new ErrorInfo(2131952256, 114, 2);
        errorCode115 = new ErrorInfo(2131952460, 115, 2);
        // errorCode116, errorCode117 and errorCode121 reuse resource ids that also back message
        // fields. Changing that string changes both the message and the error.
        errorCode116 = new ErrorInfo(2131952323, 116, 10);
        errorCode117 = new ErrorInfo(2131952925, 117, 10);
        new ErrorInfo(2131953475, 118, 10);
        errorCode119 = new ErrorInfo(2131952399, 119, 10);
        errorCode120 = new ErrorInfo(2131952389, 120, 10);
        errorCode121 = new ErrorInfo(2131952285, 121, 10);
        new ErrorInfo(2131951976, 122, 10);
        errorCode123 = new ErrorInfo(2131952463, 123, 10);
    }
}
