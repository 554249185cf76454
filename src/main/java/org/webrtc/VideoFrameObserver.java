/*
 * Callback contract for delivering video frames, frame-ready notices and a mode.
 */
package org.webrtc;

public interface VideoFrameObserver {
  void OnFrame(VideoFrame frame);
  void OnFrameAvailable();
  int GetMode();
}
