package com.dranovan.android.sensor;

import com.dranovan.android.model.plug.I3SensorMessageBean;
import com.dranovan.android.model.plug.I3SersonMessageHelp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the hub's status reply (04 FF) is read by, which the poller and the sensor screens rest on. */
public class StatusReplyRulesTest {
    private static final String HEAD = "a5a55a5a0000030b00000000";

    private static String probe(String type, String cur, String min, String max, String minAct, String maxAct, String alert, String link) {
        return type + cur + min + max + minAct + maxAct + alert + link;
    }

    /**
     * One record of a pH-and-temperature sensor: -1.5 °C (signed, tenths) below its 22-28 range,
     * with the alert on; pH 7.2 inside 6.5-8.0 with linkage on; an empty third probe. A hub with
     * no sensor pads one blank record; a reply to another command is not a status.
     */
    @Test
    public void recordsNegativeTemperaturesAndOtherReplies() {
        String reply = HEAD + "04ff" + "01" + "00" + "01" + "01" + "03" + "a2"
                + probe("01", "f1ff", "dc00", "1801", "f000", "0e01", "01", "00")
                + probe("04", "d002", "8a02", "2003", "a802", "0803", "00", "01")
                + probe("00", "0000", "0000", "0000", "0000", "0000", "00", "00");
        I3SensorMessageBean status = I3SersonMessageHelp.parse0104ResultData(reply);
        assertEquals("outlet on, 1 sensor, id 03 type a2", "true 1 03 a2", status.getHubState() + " " + status.getSensorNumber()
                + " " + status.getSensorList().get(0).getSensorId() + " " + status.getSensorList().get(0).getSensorType());
        I3SensorMessageBean.SensorBean.ProbeBean t = status.getSensorList().get(0).getProbeList().get(0);
        I3SensorMessageBean.SensorBean.ProbeBean ph = status.getSensorList().get(0).getProbeList().get(1);
        assertEquals("-1.5 22.0 28.0 24.0 27.0 true true false", t.getCurrProbeData() + " " + t.getMinProbeThresholdData() + " "
                + t.getMaxProbeThresholdData() + " " + t.getMinActionThresholdData() + " " + t.getMaxActionThresholdData() + " "
                + t.isExceededThreshold() + " " + t.isAlertFlag() + " " + t.isRelevanceHubFlag());
        assertEquals("7.2 6.5 8.0 false false true", ph.getCurrProbeData() + " " + ph.getMinProbeThresholdData() + " "
                + ph.getMaxProbeThresholdData() + " " + ph.isExceededThreshold() + " " + ph.isAlertFlag() + " " + ph.isRelevanceHubFlag());

        StringBuilder blank = new StringBuilder(HEAD + "04ff" + "01" + "00" + "00" + "00");
        for (int i = 0; i < 41; i++) {
            blank.append("00");
        }
        I3SensorMessageBean none = I3SersonMessageHelp.parse0104ResultData(blank.toString());
        assertEquals("outlet off, no sensors", "false 0 0", none.getHubState() + " " + none.getSensorNumber() + " " + none.getSensorList().size());

        assertNull(I3SersonMessageHelp.parse0104ResultData(HEAD + "26ff00"));
        assertNull(I3SersonMessageHelp.parse0104ResultData(""));
    }
}
