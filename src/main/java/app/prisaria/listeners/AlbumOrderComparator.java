package app.prisaria.listeners;

import com.caldenor.prisaria.MediaRackAlbumActivity;

import java.util.Comparator;

/**
 * Orders the tracks of an album by their sequence number, lowest first.
 */
public class AlbumOrderComparator implements Comparator<MediaRackAlbumActivity.AlbumItemInfo> {
    @Override
    public int compare(MediaRackAlbumActivity.AlbumItemInfo first, MediaRackAlbumActivity.AlbumItemInfo second) {
        return Integer.compare(first.getSeq(), second.getSeq());
    }
}
