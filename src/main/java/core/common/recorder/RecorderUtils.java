package core.common.recorder;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaScannerConnection;

public class RecorderUtils {

    /** Announces the new video to the media scanner, so galleries list it. */
    public static void onRecordingSaved(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Reads "profile-level" or "profile", each a CodecProfileLevel constant such as
     * "AACObjectLC" or "AVCProfileHigh-AVCLevel31". Null when the profile is unknown.
     */
    public static MediaCodecInfo.CodecProfileLevel toProfileLevel(String str) {
        String[] names = str.split("-");
        Integer profile = constant(names[0]);
        if (profile == null) return null;
        Integer level = names.length > 1 ? constant(names[1]) : null;
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level == null ? 0 : level;
        return profileLevel;
    }

    private static Integer constant(String name) {
        try {
            return MediaCodecInfo.CodecProfileLevel.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }
}
