/*
 * Walks an array of sequence clips one at a time. Each step builds a TrackClip, inserts it into
 * the timeline and starts a ThumbnailLoader for it. The loader's batch callback stores the clip,
 * stops the loader, advances position and starts the next source. When position reaches count, the
 * listener receives all clips. The singleton holds one chain's state, so starting a chain resets
 * it.
 */
package app.editor.effect;

import app.edit.EditSequenceClip;
import app.edit.timeline.VideoTimelineManager;
import app.editor.thumbnail.ThumbnailLoader;
import app.editor.thumbnail.TrackClip;
import app.timeline.model.ObjectHolder;

import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import java.util.ArrayList;
import java.util.List;

public class ClipSequencer {
	
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	public volatile static ClipSequencer instance;
	
	/**
	 * Index into sources and clips of the clip whose thumbnails are loading; the loader callbacks
	 * read and advance it.
	 */
	public int position = 0;
	
	public EditSequenceClip[] sources;
	
	public TrackClip[] clips;
	
	public int count;
	
	public ClipChainListener listener;
	
	public static ClipSequencer getInstance() {
		if(instance == null) {
			synchronized (ClipSequencer.class) {
				if(instance == null)
					instance = new ClipSequencer();
			}
		}
		return instance;
	}
	
	/**
	 * Only sources[0] is rendered here; later sources are started from the loader callbacks. If
	 * sources[0] is null, no step runs and onChainFinished is never called.
	 */
	public void startTimedChain(EditSequenceClip[] sources, TrackClip audioTrack, int index, ClipChainListener listener) {
		if(sources == null || sources.length <= 0) return;
		
		int i = 0;
		this.listener = listener;
		this.position = i;
		this.count = sources.length;
		clips = new TrackClip[this.count];
		this.sources = sources;
		
		EditSequenceClip source = sources[i];
		if(source != null) {
			renderTimedClip(audioTrack, index, source);
		}
	}
	
	/**
	 * Counts the single thumbnails delivered for the current clip in renderClipSequence, and is
	 * reset to 0 at each step.
	 */
	public int index;
	

	public void startChain(EditSequenceClip[] sources, TrackClip audioTrack, int index, ClipChainListener listener) {
		if(sources == null || sources.length <= 0) return;
		
		int i = 0;
		this.listener = listener;
		this.position = i;
		this.count = sources.length;
		clips = new TrackClip[this.count];
		this.sources = sources;
		
		EditSequenceClip source = sources[i];
		if(source != null) {
			renderClipSequence(audioTrack, index, source);
		}
	}
	
	/**
	 * Each step assigns a new loader before calling load, so runner.stop() inside a callback stops
	 * that step's own loader.
	 */
	public ThumbnailLoader runner;
	
	public final void renderTimedClip(final TrackClip audio, final int index, EditSequenceClip source) {
		long duration = source.getDuration(true);
		
		// One thumbnail per 1000 duration units, capped at 720 above 720000 and at least 1: 2500
		// gives round(2.5) = 3, and 400 gives 0, then 1.
		int  count = Math.round(duration / 1000f);

		if(duration > 720000) {
			count = 720;
		}
		count = (count <= 0 ? 1 : count);
		
		final int nextIndex = index + 1;
		
		final TrackClip clip = new TrackClip(source.getId(), 
				source.getDuration(true), 
				new ArrayList<ObjectHolder>(),
				source, audio);
		
		TimelineClipManager.getInstance().insertClipAndRefresh(clip, nextIndex);
		
		runner = new ThumbnailLoader(new ThumbnailLoader.LoadListener() {
			
			@Override
			public void onThumbnailLoaded(List<ObjectHolder> items, long start,
					long end, EditSequenceClip source) {
				if(position < 0 || position > clips.length - 1) return;
				
				source.setEndTime(clip.getSourceEnd());
				clip.setIndex(source.getStartTime());
				clip.setSourceStart(source.getStartTime());
				clip.setSourceEnd(source.getEndTime());
				clip.setClipId(source.getEndTime());
				
				clips[position] = clip;
				
				runner.stop();
				
				position += 1;
				
				if(position == ClipSequencer.this.count) {
					if(listener != null) {
						listener.onChainFinished(clips);
					}
					return;
				}
				
				// The new clip is passed as the next step's audio argument and nextIndex as its
				// index, so each clip is inserted after the previous one.
				renderTimedClip(clip, nextIndex, sources[position]);
			}

			@Override
			public void onThumbnailLoaded(ObjectHolder item, long start,
					long end, EditSequenceClip source) {
				if(listener != null) {
					listener.onClipRendered(item, clip);
				}
			}
			
		}, source, count);
		runner.load();
	}
	
	public final void renderClipSequence(final TrackClip audio, final int index, final EditSequenceClip source) {
		this.index = 0;
		final int nextIndex = index + 1;
		
		long duration = source.getDuration(true);
		int  count = Math.round(duration / 1000f);

		if(duration > 720000) {
			count = 720;
		}
		
		count = (count <= 0 ? 1 : count);
		
		final TrackClip clip = new TrackClip(source.getId(), 
				source.getDuration(true), 
				source, audio);
		clip.ready = true;
		
		TimelineClipManager.getInstance().insertClipAndRefresh(clip, nextIndex);
		
		long st = clip.getSourceStart();
		long et = clip.getSourceEnd();
		// Only thumbnails in [min, max) fall inside the trimmed source range: count 10, duration
		// 10000, start 2000 and end 7500 give min 2 and max ceil(7.5) = 8.
		final int min = st == 0 ? 0 : (int)(count * ((float)st / clip.getDuration()));
		int p = (int)Math.ceil(count * ((float)et / clip.getDuration()));
		final int max = p > count ? count : p;
		
		runner = new ThumbnailLoader(new ThumbnailLoader.LoadListener() {
			
			@Override
			public void onThumbnailLoaded(List<ObjectHolder> items, long start,
					long end, EditSequenceClip source) {
				
				if(position < 0 || position > clips.length - 1) return;

				if(position > sources.length - 1) return;

				source.setStartTime(clip.getSourceStart());
				source.setEndTime(clip.getSourceEnd());
				
				((QHVCEditSequenceTrack) VideoTimelineManager.getInstance().getSequenceTracks().get(0)).editClip(source);
				
				clips[position] = clip;
				
				runner.stop();
				
				position += 1;
				
				if(position == ClipSequencer.this.count) {
					if(listener != null) {
						listener.onChainFinished(clips);
					}
					return;
				}
				
				renderClipSequence(clip, nextIndex, sources[position]);
			}

			@Override
			public void onThumbnailLoaded(ObjectHolder item, long start,
					long end, EditSequenceClip source) {
				if(listener != null) {
					clip.addFrame(item);
					// Every frame is kept on the clip, but only frames inside the trimmed range
					// become leading frames and reach the listener.
					if(ClipSequencer.this.index >= min && ClipSequencer.this.index < max) {
						clip.addLeadingFrame(item);
						listener.onClipRendered(item, clip);
					}
					ClipSequencer.this.index += 1;
				}
			}
		}, source, count);
		runner.load();
	}
	
	public static interface ClipChainListener {
		public void onChainFinished(TrackClip[] clips);
		public void onClipRendered(ObjectHolder item, TrackClip clip);
	}

}
