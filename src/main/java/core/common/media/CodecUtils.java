package core.common.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's encoders and names their constants.
 */
public class CodecUtils {

    public interface Callback {
        void onResult(MediaCodecInfo[] infos);
    }

    /** The encoders that take the given mime type, in the device's order. */
    public static MediaCodecInfo[] findEncodersByType(String mimeType) {
        List<MediaCodecInfo> encoders = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    encoders.add(info);
                    break;
                }
            }
        }
        return encoders.toArray(new MediaCodecInfo[0]);
    }

    /** Looks the encoders up off the main thread and hands them over on it. */
    public static void requestEncodersByType(final String mimeType, final Callback callback) {
        new AsyncTask<Void, Void, MediaCodecInfo[]>() {
            @Override
            protected MediaCodecInfo[] doInBackground(Void... voids) {
                return findEncodersByType(mimeType);
            }

            @Override
            protected void onPostExecute(MediaCodecInfo[] infos) {
                callback.onResult(infos);
            }
        }.execute();
    }

    /** An AVC profile and level by name, such as "AVCProfileHigh-AVCLevel31". */
    public static String profileLevelToString(MediaCodecInfo.CodecProfileLevel level) {
        return constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCProfile", level.profile) + "-"
                + constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCLevel", level.level);
    }

    /** A color format by name, such as "COLOR_FormatSurface". */
    public static String colorFormatToString(int colorFormat) {
        return constantName(MediaCodecInfo.CodecCapabilities.class, "COLOR_", colorFormat);
    }

    /** The first static int constant of the class with the prefix and the value; else the value in hex. */
    private static String constantName(Class<?> owner, String prefix, int value) {
        for (Field field : owner.getFields()) {
            try {
                if (field.getName().startsWith(prefix) && field.getType() == int.class
                        && Modifier.isStatic(field.getModifiers()) && field.getInt(null) == value) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // Public fields only, so this does not happen.
            }
        }
        return "0x" + Integer.toHexString(value);
    }
}
