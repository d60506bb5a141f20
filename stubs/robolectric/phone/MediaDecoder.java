/*
 * Stand-in for the phone's media decoder under Robolectric, whose MediaPlayer opens no file it has
 * not been told about. It opens any existing file, by path, URI or descriptor, and reads its
 * duration off its size at 128 kbit/s; a missing file does not open.
 */
package phone;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class MediaDecoder {

	static final String DESCRIPTOR = "descriptor:";

	public static void install() {
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			@Override
			public String toString(FileDescriptor fd, long offset) {
				try {
					return DESCRIPTOR + (new FileInputStream(fd).getChannel().size() - offset);
				} catch (IOException e) {
					return DESCRIPTOR + "-1";
				}
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				String name = nameOf(source);
				File file = new File(name.replaceFirst("^file://", ""));
				long bytes = name.startsWith(DESCRIPTOR)
						? Long.parseLong(name.substring(DESCRIPTOR.length()))
						: file.exists() ? file.length() : -1;
				if (bytes < 0) {
					return null;
				}
				return new ShadowMediaPlayer.MediaInfo((int) (bytes * 8 / 128), 0);
			}
		});
	}

	static String nameOf(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			return (String) field.get(source);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
