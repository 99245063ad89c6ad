// Stand-in for one air conditioner as the vendor's cloud server holds it (plain stand-in: a device).
// It keeps the control state the app sends (LedConfigModel fields; updateFlag says which changed),
// derives its run data from that state (energy that grows while it runs, filter use), and keeps the
// sleep schedule, the firmware with its upgrade, and the billing data registered at bind time.
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class AirConditioner {
    /** Control fields the app changes one at a time, and the updateFlag bit each one has. */
    private static final String[] FLAGGED = {"OnOffSet", "WorkModeSet", "TurboSet", "FanSpeedSet", "SwingSet", "SleepSet", "TempSet"};
    private static final int[] BITS = {0x0100, 0x0200, 0x0002, 0x0800, 0x0004, 0x1000, 0x0400};
    /** Running time a filter lasts, in minutes. */
    static final double FILTER_MINUTES = 500 * 60;
    /** Time a firmware upgrade takes on the device. */
    static final long UPGRADE_MILLIS = 8000;
    private static final ZoneId ZONE = ZoneId.systemDefault();

    final String id;
    final String mac;
    final int productId;
    final int moduleType;
    String owner;
    String name;
    String roomId = "";
    boolean online = true;
    final JsonObject config;
    /** Control data sent while the device was offline, applied when it comes back. */
    JsonObject pending;
    JsonObject sleep;
    /** deviceNo, powerFeeUnit, perPowerValue, monthBudget, longitude, latitude. */
    final JsonObject extend = new JsonObject();
    String firmware = "1.0.0";
    private String upgradeTo;
    int upgradeId;
    private long upgradeStart;
    /** kWh by day ("yyyy-MM-dd"). */
    private final TreeMap<String, Double> dailyKwh = new TreeMap<>();
    private double filterUsed;
    private long tick;

    AirConditioner(String id, String mac, int productId, int moduleType, String owner, String name, long now) {
        this.id = id;
        this.mac = mac;
        this.productId = productId;
        this.moduleType = moduleType;
        this.owner = owner;
        this.name = name;
        this.tick = now;
        config = CloudServer.obj("LightSet", 1, "WorkModeSet", 1, "TurboSet", 2, "FanSpeedSet", 1, "DirectSet", 2, "ECOSet", 2,
                "TimeOffHourSet", "0", "productId", productId, "OnOffSet", 2, "SwingSet", 2, "TimeOnHourSet", "0",
                "TempSet", "26", "updateFlag", "0000", "SleepSet", 2);
        extend.addProperty("deviceNo", "");
        extend.addProperty("powerFeeUnit", "");
        extend.addProperty("perPowerValue", 0);
        extend.addProperty("monthBudget", 0);
    }

    /** The device record of the bound-device list and of the device info. */
    JsonObject info() {
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", id);
        json.addProperty("deviceName", name);
        json.addProperty("productId", productId);
        json.addProperty("moduleType", moduleType);
        json.addProperty("macAddress", mac);
        json.addProperty("roomId", roomId);
        json.addProperty("onlineStatus", online ? 1 : 2);
        return json;
    }

    /**
     * Applies control data as the device does: a field with an updateFlag bit changes only when its
     * bit is set; without updateFlag every field sent is taken. Returns the operation-log entries.
     */
    List<JsonObject> apply(JsonObject sent, long now) {
        accrue(now);
        boolean flagged = sent.has("updateFlag") && !sent.get("updateFlag").isJsonNull();
        int flag = flagged ? Integer.parseInt(sent.get("updateFlag").getAsString(), 16) : -1;
        List<JsonObject> log = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            String field = e.getKey();
            if (!config.has(field) || field.equals("productId") || field.equals("updateFlag") || e.getValue().isJsonNull()) {
                continue;
            }
            int bit = flag < 0 ? -1 : 0;
            for (int i = 0; i < FLAGGED.length; i++) {
                if (FLAGGED[i].equals(field)) {
                    bit = BITS[i];
                }
            }
            String value = e.getValue().getAsString();
            if ((flag & bit) != 0 && !config.get(field).getAsString().equals(value)) {
                config.add(field, e.getValue());
                log.add(logEntry(event(field, value), now));
            }
        }
        if (flagged) {
            config.add("updateFlag", sent.get("updateFlag"));
        }
        return log;
    }

    private static String event(String field, String value) {
        switch (field) {
            case "OnOffSet":
                return "1".equals(value) ? "Power on" : "Power off";
            case "WorkModeSet":
                return "Mode " + pick(value, "1", "Cool", "2", "Dry", "4", "Heat", "5", "Auto");
            case "FanSpeedSet":
                return "Fan " + pick(value, "1", "Auto", "2", "Low", "3", "Medium", "4", "High");
            case "TempSet":
                return "Temperature " + value + " °C";
            default:
                return field.substring(0, field.length() - 3) + " " + pick(value, "1", "on", "2", "off");
        }
    }

    private static String pick(String value, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i].equals(value)) {
                return pairs[i + 1];
            }
        }
        return value;
    }

    private JsonObject logEntry(String event, long now) {
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", id);
        json.addProperty("logTime", CloudServer.utc(now));
        json.addProperty("operateEventEn", event);
        // 1 cool, 2 dry, 3 turbo, 4 heat, 5 auto
        json.addProperty("workMode", num("TurboSet") == 1 ? 3 : num("WorkModeSet"));
        return json;
    }

    private int num(String field) {
        return config.get(field).getAsInt();
    }

    /** Power drawn in the present state: by mode, fan speed and turbo; none when off. */
    private double kilowatts() {
        if (num("OnOffSet") != 1) {
            return 0;
        }
        double kw = num("WorkModeSet") == 4 ? 1.5 : num("WorkModeSet") == 2 ? 0.6 : num("WorkModeSet") == 5 ? 1.0 : 1.2;
        int fan = num("FanSpeedSet");
        kw *= fan == 2 ? 0.8 : fan == 4 ? 1.2 : 1.0;
        return num("TurboSet") == 1 ? kw * 1.25 : kw;
    }

    /** Adds the energy and filter use of the time since the last call, day by day. */
    void accrue(long now) {
        double kw = kilowatts();
        while (tick < now) {
            LocalDate day = day(tick);
            long end = Math.min(now, day.plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli());
            if (kw > 0) {
                dailyKwh.merge(day.toString(), kw * (end - tick) / 3600000.0, Double::sum);
                filterUsed += (end - tick) / 60000.0;
            }
            tick = end;
        }
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    private double price() {
        return extend.get("perPowerValue").getAsDouble();
    }

    /** kWh of the days whose key starts with prefix ("yyyy-MM" or "yyyy-MM-dd"). */
    private double kwh(String prefix) {
        double sum = 0;
        for (Map.Entry<String, Double> e : dailyKwh.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                sum += e.getValue();
            }
        }
        return sum;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Run data as the device reports it: this month's consumption charged at the unit price. */
    JsonObject runData(long now) {
        accrue(now);
        JsonObject json = new JsonObject();
        json.addProperty("productId", productId);
        json.addProperty("PowerConsumption", String.valueOf(round(kwh(day(now).toString().substring(0, 7)) * price())));
        return json;
    }

    JsonObject realPower(long now) {
        accrue(now);
        LocalDate today = day(now);
        double day = kwh(today.toString());
        double month = kwh(today.toString().substring(0, 7));
        double avg = month / today.getDayOfMonth();
        JsonObject json = new JsonObject();
        json.addProperty("todayPower", round(day));
        json.addProperty("todayPowerFee", round(day * price()));
        json.addProperty("thisMonthPower", round(month));
        json.addProperty("thisMonthPowerFee", round(month * price()));
        json.addProperty("avgDayOfMonthPower", round(avg));
        json.addProperty("avgDayOfMonthPowerFee", round(avg * price()));
        return json;
    }

    /** kWh of each day of this month so far ("yyyy-MM-dd"), or of each month of this year ("yyyy-MM"). */
    JsonObject history(long now, boolean monthly) {
        accrue(now);
        LocalDate today = day(now);
        JsonObject json = new JsonObject();
        LocalDate d = monthly ? today.withDayOfYear(1) : today.withDayOfMonth(1);
        for (; !d.isAfter(today); d = monthly ? d.plusMonths(1) : d.plusDays(1)) {
            String key = monthly ? d.toString().substring(0, 7) : d.toString();
            json.addProperty(key, round(kwh(key)));
        }
        return json;
    }

    /** Minutes the filter has left; only whole minutes of running count as used. */
    double filterRemaining(long now) {
        accrue(now);
        return Math.max(0, FILTER_MINUTES - Math.floor(filterUsed));
    }

    void resetFilter(long now) {
        accrue(now);
        filterUsed = 0;
    }

    void startUpgrade(String version, int versionId, long now) {
        upgradeTo = version;
        upgradeId = versionId;
        upgradeStart = now;
    }

    /** The device dropped off during the upgrade: it keeps its firmware and reports the upgrade failed. */
    void failUpgrade() {
        upgradeTo = null;
        upgradeStart = 0;
    }

    /** Percent done of the upgrade to versionId; at 100 the device runs the new firmware. */
    int upgradeProgress(int versionId, long now) {
        if (upgradeId != versionId || upgradeStart == 0) {
            return 0;
        }
        int progress = (int) Math.min(100, (now - upgradeStart) * 100 / UPGRADE_MILLIS);
        if (progress == 100 && upgradeTo != null) {
            firmware = upgradeTo;
            upgradeTo = null;
        }
        return progress;
    }

    JsonObject errorData() {
        JsonObject json = new JsonObject();
        json.addProperty("productId", productId);
        return json;
    }

    /** A number sent as text (whole numbers without a fraction), else the text. */
    static JsonPrimitive value(String text) {
        try {
            double d = Double.parseDouble(text);
            return d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
        } catch (NumberFormatException | NullPointerException e) {
            return new JsonPrimitive(text == null ? "" : text);
        }
    }
}
