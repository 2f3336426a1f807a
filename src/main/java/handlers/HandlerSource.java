package handlers;

import app.weibo.ResourceHolder;

/** Takes the holder that later events are handed to. */
public interface HandlerSource {
    void registerHandler(ResourceHolder holder);
}
