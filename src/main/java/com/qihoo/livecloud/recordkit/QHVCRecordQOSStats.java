/*
 * Sends recording quality statistics: each dot method collects one stage's parameters into a map,
 * then passes it to notifyStat under a fixed stage name and numeric code. notifyStat adds the
 * native version, flattens the map into an encoded key=value string through getKvList, and hands
 * it to Stats with this instance's sid. Keys can be renamed through the shared static keyMaps
 * table, which getAKey consults for every key written.
 */
package com.qihoo.livecloud.recordkit;

import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.util.HashMap;

public class QHVCRecordQOSStats
{
    //record_capture 采集阶段
    final static public int ST_RECORD_CAPTURE = 501;
    /**
     * Mute toggles sit next to capture at 502; every other stage has its own code from 510 upward.
     */
    final static public int ST_RECORD_MUTE = 502;

    //record_config 配置阶段
    final static public int ST_RECORD_CONFIG = 510;

    //record_seg 段操作
    final static public int ST_RECORD_SEG = 511;

    //record_join 拼接
    final static public int ST_RECORD_JOIN = 512;

    //record_photo 截图
    final static public int ST_RECORD_PHOTO = 513;


    //通用错误 成功
    final static public int ERR_OK = 0;

    public String nativeVersion = "";
    public String sid;

    /**
     * Static, so one alias table is shared by every instance.
     */
    static public HashMap<String, String> keyMaps = new HashMap<>();

    /**
     * Returns the alias mapped to key if there is one; otherwise returns the key unchanged.
     */
    static public String getAKey(String key)
    {
        if(keyMaps.containsKey(key))
        {
            return keyMaps.get(key);
        }
        else
        {
            return key;
        }
    }

    /**
     * Joins entries as alias=encoded&alias=encoded in HashMap iteration order, not insertion
     * order, skipping null values; a null or empty map gives an empty string.
     */
    private String getKvList(HashMap<String, ?> kvMap)
    {
        if (null != kvMap && kvMap.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            for (String v : kvMap.keySet())
            {
                Object obj = kvMap.get(v);
                if (null != obj)
                {
                    sb.append(getAKey(v) + "=");
                    sb.append(UrlSafeEncode.encode(obj.toString()) + "&");
                }
            }
            // Removes the trailing '&'; the check covers a map whose values were all null, which
            // leaves the builder empty.
            if (sb.length() > 0)
            {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        else
        {
            return "";
        }
    }

    public QHVCRecordQOSStats(String sid)
    {
        this.sid = sid;
    }

    public void dotRecordCapture(QHVCVideoRecordConfig videoConfig, QHVCAudioRecordConfig audioConfig )
    {
        HashMap<String, Object> desMap = new HashMap<>();

        if( null != videoConfig )
        {
            desMap.put("bvideo", Integer.valueOf(1));
            desMap.put("capture_wh", videoConfig.getVideoWidth() + "*" + videoConfig.getVideoHeight());
            // The preview size is always reported as 720*1280, whatever the config holds.
            desMap.put("preview_wh", "720" + "*" + "1280");
            desMap.put("fps", videoConfig.getFps());
        }
        else
        {
            desMap.put("bvideo", Integer.valueOf(0));
        }

        if( null != audioConfig )
        {
            desMap.put("baudio", Integer.valueOf(1));
            desMap.put("noc", audioConfig.getChannelNum());
            desMap.put("sr", audioConfig.getSampleRate());
        }
        else
        {
            desMap.put("baudio", Integer.valueOf(0));
        }

        notifyStat("record_capture", ST_RECORD_CAPTURE, ERR_OK, desMap);
    }

    public void dotRecordConfig(QHVCVideoRecordConfig videoConfig, QHVCAudioRecordConfig audioConfig )
    {
        HashMap<String, Object> desMap = new HashMap<>();
        if( null != videoConfig )
        {
            desMap.put("vbr",videoConfig.getVideoBitrate());
            desMap.put("fps", videoConfig.getFps() );
            desMap.put("encode_wh", videoConfig.getVideoWidth() + "*" + videoConfig.getVideoHeight() );
            // Format 0 is reported as h264 and any other value as h265.
            desMap.put("vcodec", videoConfig.getVideoCodecFormat()==0 ? "h264": "h265" );
        }
        
        if( null != audioConfig )
        {
            desMap.put("abr", audioConfig.getAudioBitrate());
            desMap.put("noc", audioConfig.getChannelNum());
            desMap.put("sr", audioConfig.getSampleRate());
            // Format 0 is reported as aac and any other value as pcm; if a config is null, its
            // keys are simply left out.
            desMap.put("acodec", audioConfig.getAudioCodecFormat() == 0 ? "aac" : "pcm" );
        }

        desMap.put("container", "mp4");

        notifyStat("record_config", ST_RECORD_CONFIG, ERR_OK, desMap );
    }

    public void dotRecroddMute( boolean isMute )
    {
        HashMap<String, Object> desMap = new HashMap<>();
        desMap.put("mute", isMute ? 1 : 0);
        notifyStat("record_mute", ST_RECORD_MUTE, ERR_OK, desMap );
    }

    /**
     * Unlike capture, config, mute and photo, which always report ERR_OK, the caller's err is
     * passed through here and in dotRecordJoin.
     */
    public void dotRecordSeg(int segId, long duration, float speed, int err )
    {
        HashMap<String, Object> desMap = new HashMap<>();
        desMap.put("segId", segId);
        desMap.put("duration", duration);
        desMap.put("speed", speed );
        notifyStat("record_seg", ST_RECORD_SEG, err, desMap);
    }

    public void dotRecordJoin(int status, int duration, int err )
    {
        HashMap<String, Object> desMap = new HashMap<>();
        desMap.put("status", status);
        desMap.put("duration", duration);
        notifyStat("record_join", ST_RECORD_JOIN, err, desMap );
    }

    public void dotRecordPhoto(int width, int height, String format )
    {
        HashMap<String, Object> desMap = new HashMap<>();
        desMap.put("out_wH", width + "*" + height );
        desMap.put("format", format);
        notifyStat("record_photo", ST_RECORD_PHOTO, ERR_OK, desMap );
    }

    /**
     * A null map is replaced, and a non-null one is changed in place by adding so_ver, so content
     * is never empty; e.g. {mute=1} becomes mute=<encoded 1> and so_ver=<encoded version>, joined
     * by '&'.
     */
    public void notifyStat(String name, int key, int err, HashMap<String, Object>desMap)
    {
        if (desMap == null)
        {
            desMap = new HashMap<String, Object>();
        }
        desMap.put("so_ver", nativeVersion);

        String content = getKvList(desMap);
        Stats.notifyCommonStat(sid, name, key, err, content);
    }
}
