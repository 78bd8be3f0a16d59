/*
 * Preloads four bundled MP3 assets into a SoundPool, keyed by the type constants. play looks up a
 * type's sample, and stopAll stops the streams play last started. Both do nothing unless doInit
 * has succeeded. PlaySoundFile plays any asset path separately through a one-off MediaPlayer.
 */
package com.ralrimex.bigant.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class SoundHelper {
	
	public static final int SOUND_LOGIN = 0;
	public static final int SOUND_NEW_MSG = 1;
	public static final int SOUND_ERROR = 2;
	public static final int SOUND_ONLINE = 3;

	/**
	 * Set only by doInit. It stays false if opening any of the four assets throws.
	 */
	boolean mInitialized = false;
	
	SoundPool mSound = null;
	/**
	 * Maps type constants to SoundPool sample IDs.
	 */
	HashMap mAudios = new HashMap();
	// The stream each type last played on, which stopAll stops.
	HashMap mStreams = new HashMap();
	
	 void PlaySoundFile( String audioPath, Context context ){
	    MediaPlayer player = new MediaPlayer();
	    try
	    {
	    	// A failure anywhere in setup stops and releases the player in the catch block, so no
	    	// player is left behind.
	    	player.reset();
	    	
	    	AssetFileDescriptor fd = context.getAssets().openFd(audioPath);
	    	if(fd!=null){
	    		// The asset is a part of the packed file: its offset and length say which.
	    		player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	    		fd.close();
	    		// Released once the sound has played, not while it plays.
	    		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    			public void onCompletion(MediaPlayer mp) {
	    				mp.release();
	    			}
	    		});
	    		player.prepare();
		        player.start();
	    	}
	    	
	    }catch (Exception e)
	    {
	        e.printStackTrace();
	    	if( player!=null){
	    		if( player.isPlaying()){
	    			player.stop();
	    		}
	    		player.release();
	    	}
	    }
	}
	public boolean doInit(Context context ){
        
		try {
			// Up to 10 streams at once on the system audio stream.
			mSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);

	        AssetFileDescriptor fd = context.getAssets().openFd("audio/NewMsg.mp3");
	        if(fd!=null){
	        	// SoundPool.load returns an ID at once and decodes in the background. Priority 1.
	        	int audioID = mSound.load(fd, 1);
	        	mAudios.put(SOUND_NEW_MSG, audioID);
	        	fd.close();
	        }
	        
			fd = context.getAssets().openFd("audio/Login.mp3");
	        if(fd!=null){
	        	int audioID = mSound.load(fd, 1);
	        	mAudios.put(SOUND_LOGIN, audioID);
	        	fd.close();
	        }
	        
	        fd = context.getAssets().openFd("audio/Error.mp3");
	        if(fd!=null){
	        	int audioID = mSound.load(fd, 1);
	        	mAudios.put(SOUND_ERROR, audioID);
	        	fd.close();
	        }
	        
	        fd = context.getAssets().openFd("audio/Online.mp3");
	        if(fd!=null){
	        	int audioID = mSound.load(fd, 1);
	        	mAudios.put(SOUND_ONLINE, audioID);
	        	fd.close();
	        }
	        // Reached only if all four assets opened. An IOException partway leaves earlier
	        // samples loaded but keeps play and stopAll inactive.
	        mInitialized=true;
		} catch (IOException e) {
			mInitialized = false;
			e.printStackTrace();
		}
        
        return mInitialized;
	}

	public boolean isValid(){return mInitialized && mSound!=null;}
	public void play(int type){
		if(isValid()){
			Integer audio = (Integer)mAudios.get(type);
			if(audio!=null){
				// Plays at full left and right volume, priority 0, no loop, normal rate. Each play
				// replaces the stored stream for its type, so stopAll stops only the latest stream
				// of each type.
				mStreams.put(type, mSound.play(audio, 1, 1, 0, 0, 1));
			}
		}
	}
	public void stopAll(){
		if (isValid()) {
			for (Iterator iterator = mStreams.values().iterator(); iterator
					.hasNext();) {
				Integer stream =  (Integer) iterator.next();
				mSound.stop(stream);
			}
		} 
	}
}
