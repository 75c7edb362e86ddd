package app.ekyc3;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Maps a model stored uncompressed in the app's assets, from its offset and length inside the package.
 */
public final class ModelLoader {
    private ModelLoader() {
    }

    public static MappedByteBuffer loadMappedFile(AssetManager am, String path) throws IOException {
        try (AssetFileDescriptor descriptor = am.openFd(path);
             FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
            return stream.getChannel().map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(), descriptor.getDeclaredLength());
        }
    }
}
