/*
 * Maps numeric result codes to localized message strings from the app's resources, held in one
 * shared instance that is built on first use. getInstance stores the supplied Context in a static
 * field and then reads the nested holder class. The first such read runs the constructor, which
 * fills the map through that Context. The map is filled only once, so the strings come from
 * whichever Context was passed on the first call, and later Contexts are stored but never read
 * again. getMsgByCode is then a plain lookup that yields null for any code not in the table.
 */
package com.quatelix.jack.airconditioning.manager;

import android.content.Context;

import com.quatelix.jack.airconditioning.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are created only through the nested holder, so every caller of getInstance shares the
 * same map.
 */
public class HetCodetoStringManager {

    /**
     * Filled once by initCode with already resolved strings, so the values keep whatever resources
     * were in effect at that moment and do not follow a later locale change.
     */
    private Map<Integer, String> codeHashMap = new HashMap<>();


    /**
     * Private, so the holder is the only creator. It reads the static context, so getInstance must
     * assign that field before the holder class is first loaded.
     */
    private HetCodetoStringManager() {
        initCode();
    }

    /**
     * Every string is resolved right away with context.getString. A null context therefore throws
     * on the first put, inside the holder's static initializer. That fails the holder class, and
     * later reads of it in the same process fail as well.
     */
    private void initCode() {
        // On the only call, from the constructor, the map is still empty, so clearing changes
        // nothing then. It makes any repeated call rebuild the table instead of merging into the
        // old one.
        codeHashMap.clear();
        // Each key gets its own resource string. HashMap.put overwrites, so a key entered twice
        // would silently keep only the later string.
        codeHashMap.put(100010100, context.getString(R.string.code1));
        codeHashMap.put(100010101, context.getString(R.string.code2));
        codeHashMap.put(100010102, context.getString(R.string.code3));
        codeHashMap.put(100010103, context.getString(R.string.code4));
        codeHashMap.put(100010104, context.getString(R.string.code5));
        codeHashMap.put(100010105, context.getString(R.string.code6));
        codeHashMap.put(100010106, context.getString(R.string.code7));
        codeHashMap.put(100010107, context.getString(R.string.code8));
        codeHashMap.put(100010108, context.getString(R.string.code9));
        codeHashMap.put(100010109, context.getString(R.string.code10));
        codeHashMap.put(100010110, context.getString(R.string.code11));
        codeHashMap.put(100010200, context.getString(R.string.code12));
        codeHashMap.put(100010201, context.getString(R.string.code13));
        codeHashMap.put(100010202, context.getString(R.string.code14));
        codeHashMap.put(100010203, context.getString(R.string.code15));
        codeHashMap.put(100010204, context.getString(R.string.code16));
        codeHashMap.put(100010205, context.getString(R.string.code17));
        codeHashMap.put(100010206, context.getString(R.string.code18));
        codeHashMap.put(100010207, context.getString(R.string.code19));
        codeHashMap.put(100010208, context.getString(R.string.code20));
        codeHashMap.put(100010209, context.getString(R.string.code21));
        codeHashMap.put(100010210, context.getString(R.string.code22));
        codeHashMap.put(100010211, context.getString(R.string.code23));
        codeHashMap.put(100010212, context.getString(R.string.code24));
        codeHashMap.put(100010213, context.getString(R.string.code25));
        codeHashMap.put(100010214, context.getString(R.string.code26));
        codeHashMap.put(100021000, context.getString(R.string.code27));
        codeHashMap.put(100021001, context.getString(R.string.code28));
        codeHashMap.put(100021002, context.getString(R.string.code29));
        codeHashMap.put(100021003, context.getString(R.string.code30));
        codeHashMap.put(100021004, context.getString(R.string.code31));
        codeHashMap.put(100021005, context.getString(R.string.code32));
        codeHashMap.put(100021006, context.getString(R.string.code33));
        codeHashMap.put(100021007, context.getString(R.string.code34));
        codeHashMap.put(100021008, context.getString(R.string.code35));
        codeHashMap.put(100021009, context.getString(R.string.code36));
        codeHashMap.put(100021010, context.getString(R.string.code37));
        codeHashMap.put(100021100, context.getString(R.string.code38));
        codeHashMap.put(100021101, context.getString(R.string.code39));
        codeHashMap.put(100021102, context.getString(R.string.code40));
        codeHashMap.put(100021103, context.getString(R.string.code41));
        codeHashMap.put(100021104, context.getString(R.string.code42));
        codeHashMap.put(100021200, context.getString(R.string.code43));
        codeHashMap.put(100021201, context.getString(R.string.code44));
        codeHashMap.put(100021300, context.getString(R.string.code45));
        codeHashMap.put(100021301, context.getString(R.string.code46));
        codeHashMap.put(100021302, context.getString(R.string.code47));
        codeHashMap.put(100021303, context.getString(R.string.code48));
        codeHashMap.put(100021304, context.getString(R.string.code49));
        codeHashMap.put(100021305, context.getString(R.string.code50));
        codeHashMap.put(100021400, context.getString(R.string.code51));
        codeHashMap.put(100021401, context.getString(R.string.code52));
        codeHashMap.put(100021402, context.getString(R.string.code53));
        codeHashMap.put(100021403, context.getString(R.string.code54));
        codeHashMap.put(100021404, context.getString(R.string.code55));
        codeHashMap.put(100021405, context.getString(R.string.code56));
        codeHashMap.put(100021406, context.getString(R.string.code57));
        codeHashMap.put(100021407, context.getString(R.string.code58));
        codeHashMap.put(100021408, context.getString(R.string.code59));
        codeHashMap.put(100021500, context.getString(R.string.code60));
        codeHashMap.put(100021501, context.getString(R.string.code61));
        codeHashMap.put(100021600, context.getString(R.string.code62));
        codeHashMap.put(100021601, context.getString(R.string.code63));
        codeHashMap.put(100021602, context.getString(R.string.code64));
        codeHashMap.put(100021603, context.getString(R.string.code65));
        codeHashMap.put(100021604, context.getString(R.string.code66));
        codeHashMap.put(100021605, context.getString(R.string.code67));
        codeHashMap.put(100021606, context.getString(R.string.code68));
        codeHashMap.put(100021607, context.getString(R.string.code69));
        codeHashMap.put(100021608, context.getString(R.string.code70));
        codeHashMap.put(100021609, context.getString(R.string.code71));
        codeHashMap.put(100021610, context.getString(R.string.code72));
        codeHashMap.put(100021700, context.getString(R.string.code73));
        codeHashMap.put(100021701, context.getString(R.string.code74));
        codeHashMap.put(100021702, context.getString(R.string.code75));
        codeHashMap.put(100022000, context.getString(R.string.code76));
        codeHashMap.put(100022001, context.getString(R.string.code77));
        codeHashMap.put(100022002, context.getString(R.string.code78));
        codeHashMap.put(100022003, context.getString(R.string.code79));
        codeHashMap.put(100022004, context.getString(R.string.code80));
        codeHashMap.put(100022005, context.getString(R.string.code81));
        codeHashMap.put(100022006, context.getString(R.string.code82));
        codeHashMap.put(100022008, context.getString(R.string.code83));
        codeHashMap.put(100022009, context.getString(R.string.code84));
        codeHashMap.put(100022010, context.getString(R.string.code85));
        codeHashMap.put(100022011, context.getString(R.string.code86));
        codeHashMap.put(100022012, context.getString(R.string.code87));
        codeHashMap.put(100022013, context.getString(R.string.code88));
        codeHashMap.put(100022014, context.getString(R.string.code89));
        codeHashMap.put(100022016, context.getString(R.string.code90));
        codeHashMap.put(100022017, context.getString(R.string.code91));
        codeHashMap.put(100022100, context.getString(R.string.code92));
        codeHashMap.put(100022101, context.getString(R.string.code93));
        codeHashMap.put(100022102, context.getString(R.string.code94));
        codeHashMap.put(100022103, context.getString(R.string.code95));
        codeHashMap.put(100022104, context.getString(R.string.code96));
        codeHashMap.put(100022600, context.getString(R.string.code97));
        codeHashMap.put(100022601, context.getString(R.string.code98));
        codeHashMap.put(100022700, context.getString(R.string.code99));
        codeHashMap.put(100022701, context.getString(R.string.code100));
        codeHashMap.put(100022702, context.getString(R.string.code101));
        codeHashMap.put(100022703, context.getString(R.string.code102));
        codeHashMap.put(100022704, context.getString(R.string.code103));
        codeHashMap.put(100022705, context.getString(R.string.code104));
        codeHashMap.put(100022706, context.getString(R.string.code105));
        codeHashMap.put(100022707, context.getString(R.string.code106));
        codeHashMap.put(100022800, context.getString(R.string.code107));
        codeHashMap.put(100022900, context.getString(R.string.code108));
        codeHashMap.put(100022901, context.getString(R.string.code109));
        codeHashMap.put(100022902, context.getString(R.string.code110));
        codeHashMap.put(100022903, context.getString(R.string.code111));
        codeHashMap.put(100022904, context.getString(R.string.code112));
        // These keys have ten digits but stay below Integer.MAX_VALUE (2147483647), so they still
        // fit the int key. Their order of insertion has no effect on a HashMap.
        codeHashMap.put(1000221001, context.getString(R.string.code113));
        codeHashMap.put(1000221000, context.getString(R.string.code114));
        codeHashMap.put(1000221002, context.getString(R.string.code115));
        codeHashMap.put(1000222001, context.getString(R.string.code116));
        codeHashMap.put(1000222002, context.getString(R.string.code117));
        codeHashMap.put(1000222003, context.getString(R.string.code118));
        codeHashMap.put(1000222004, context.getString(R.string.code119));
        codeHashMap.put(1000222005, context.getString(R.string.code120));
        codeHashMap.put(1000222006, context.getString(R.string.code121));
        codeHashMap.put(1000226001, context.getString(R.string.code122));
        codeHashMap.put(1000226002, context.getString(R.string.code123));
        codeHashMap.put(1000226003, context.getString(R.string.code124));
    }

    /**
     * Example: getMsgByCode(100010100) returns the text of R.string.code1, while a code that was
     * never registered returns null. Callers must handle null before they display the result.
     */
    public String getMsgByCode(int code) {
        // HashMap.get alone would also give null for a missing key. The check makes the miss
        // explicit without changing the result.
        if (codeHashMap.containsKey(code)) {
            return codeHashMap.get(code);
        }
        return null;
    }

    /**
     * Written on every getInstance call but read only during the single initCode run. Because the
     * field is static, it keeps a reference to the most recently passed Context.
     */
    private static Context context;

    /**
     * The assignment has to come before the holder access below, because loading the holder runs
     * the constructor that reads context. Which Context is passed matters only on the first call.
     */
    public static HetCodetoStringManager getInstance(Context newContext) {
        context = newContext;
        return DeviceCodeMessageHelper.hetCodetoStringManager;
    }

    /**
     * Initialization-on-demand holder: the JVM loads this class, and so builds the instance, only
     * when hetCodetoStringManager is first read. Class initialization then guarantees the instance
     * is created once, even with concurrent callers.
     */
    static class DeviceCodeMessageHelper {
        static HetCodetoStringManager hetCodetoStringManager = new HetCodetoStringManager();
    }
}
