/*
 * Measures how far the player's queues have moved since a baseline. snapshot stores the current
 * picture and sample read indices and the video and audio get and put counts from the VideoView.
 * Each getter reads the current value again and subtracts its stored baseline, so without a prior
 * snapshot the deltas equal the raw totals.
 */
package com.mellavio.juchang.ui.model;

import tv.danmaku.ijk.media.widget.VideoView;

public class PlayerStats {

	private long pictureReadStart;
	private long sampleReadStart;
	private long videoGetStart;
	private long videoPutStart;
	private long audioGetStart;
	private long audioPutStart;

	private VideoView videoView;

	public PlayerStats(VideoView videoView) {
		this.videoView = videoView;
	}

	public void snapshot() {
		pictureReadStart = videoView.getPictureQueueTotalReadIndex();
		sampleReadStart = videoView.getSampleQueueTotalReadIndex();

		// Slot 0 becomes the get baseline and slot 1 the put baseline; the audio getters read the
		// same layout.
		long[] videoCounts = new long[2];
		videoView.assignVideoQueueTotalGetCountAndPutCount(videoCounts);
		videoGetStart = videoCounts[0];
		videoPutStart = videoCounts[1];

		long[] audioCounts = new long[2];
		audioCounts[0] = 0;
		audioCounts[1] = 0;
		videoView.assignAudioQueueTotalGetCountAndPutCount(audioCounts);
		audioGetStart = audioCounts[0];
		audioPutStart = audioCounts[1];
	}

	/**
	 * A baseline of 120 and a current index of 150 give 30.
	 */
	public long getPictureReadDelta() {
		return videoView.getPictureQueueTotalReadIndex() - pictureReadStart;
	}

	public long getSampleReadDelta() {
		return videoView.getSampleQueueTotalReadIndex() - sampleReadStart;
	}

	/**
	 * Each getter queries the view on its own, so the get and put deltas are read at slightly
	 * different moments.
	 */
	public long getVideoGetDelta() {
		long[] videoCounts = new long[2];
		videoCounts[0] = 0;
		videoCounts[1] = 0;
		videoView.assignVideoQueueTotalGetCountAndPutCount(videoCounts);
		return videoCounts[0] - videoGetStart;
	}

	public long getVideoPutDelta() {
		long[] videoCounts = new long[2];
		videoCounts[0] = 0;
		videoCounts[1] = 0;
		videoView.assignVideoQueueTotalGetCountAndPutCount(videoCounts);
		return videoCounts[1] - videoPutStart;
	}

	public long getAudioGetDelta() {
		long[] audioCounts = new long[2];
		audioCounts[0] = 0;
		audioCounts[1] = 0;
		videoView.assignAudioQueueTotalGetCountAndPutCount(audioCounts);
		return audioCounts[0] - audioGetStart;
	}

	public long getAudioPutDelta() {
		long[] audioCounts = new long[2];
		audioCounts[0] = 0;
		audioCounts[1] = 0;
		videoView.assignAudioQueueTotalGetCountAndPutCount(audioCounts);
		return audioCounts[1] - audioPutStart;
	}

	public boolean hasVideoStream() {
		return videoView.isVideoStreamFound();
	}

	public boolean hasAudioStream() {
		return videoView.isAudioStreamFound();
	}

}
