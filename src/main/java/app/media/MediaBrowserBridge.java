/*
 * Declares what a media browser backend offers: selecting an item by its mediaId, listing children
 * and counting them under a parent id, reading options, and sending commands or events with Bundle
 * options.
 */
package app.media;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MediaBrowserBridge {
  class MediaItem {
    public String mediaId;
  }

  void selectItem(MediaItem mediaItem);

  Map<String, Object> getOptions(boolean removeOptions);

  List<MediaItem> getChildren(String parentId, String options);

  int getChildCount(String parentId);

  void sendCommand(String command, String parentId, Bundle options);

  void sendEvent(String parentId, String category, Bundle options);
}
