/*
 * Plays raw sound resources through one lazily built SoundPool owned by the singleton.
 * playRawAsync hands each request to a background executor, and playRawSync either plays a sample
 * that is already loaded or starts a load and defers playback until SoundPool reports completion,
 * using a runnable stored in pendingLoads under the sample id. Each play records the newest stream
 * id for its resource, which stopRaw and adjustVolume use to find it. Volumes are scaled by the
 * system music volume, and release discards the pool and all three maps so the next call builds a
 * fresh pool.
 */
package app.colors;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dorratro.app.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import achievement.BackgroundExecutor;
import app.paint.debug.Logger2;

public class SoundEffectManager {
    /**
     * Built on first use by ensureSoundPool and set back to null by release.
     */
    private SoundPool soundPool;
    /**
     * Raw resource id to SoundPool sample id, filled only when a load completes, so a resource
     * requested again while its load is still in flight is loaded a second time.
     */
    private Map<Integer, Integer> loadedSoundIds = new ConcurrentHashMap<>();
    /**
     * Raw resource id to the stream id of its latest play; each play overwrites the entry, so only
     * the newest stream of a resource can be reached through this map.
     */
    private Map<Integer, Integer> streamIds = new ConcurrentHashMap<>();
    /**
     * Sample id from load to the runnable that caches and plays it; it is a plain HashMap, so
     * every access synchronizes on the map itself.
     */
    private final Map<Integer, Runnable> pendingLoads = new HashMap<>();
    private static SoundEffectManager instance;

    private SoundEffectManager() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from each creating an instance.
     */
    public static SoundEffectManager getInstance() {
        if (instance == null) {
            synchronized (SoundEffectManager.class) {
                if (instance == null) {
                    instance = new SoundEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * SoundPool access goes through here, so calls made after release get a new pool instead of
     * the released one.
     */
    private SoundPool ensureSoundPool() {
        if (soundPool == null) {
            soundPool = createSoundPool();
        }
        return soundPool;
    }

    private SoundPool createSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        SoundPool.Builder builder = new SoundPool.Builder();
        // Only two sounds can play at once; starting a third makes SoundPool stop one of the
        // running streams.
        builder.setMaxStreams(2);
        builder.setAudioAttributes(audioAttributes);
        return builder.build();
    }

    /**
     * Stops the last stream recorded for this resource and does nothing for a resource never
     * played or cleared by release; the entry stays in the map after stopping, and failures are
     * only logged.
     */
    public void stopRaw(int path) {
        Logger2.log("devuser stopRaw1 path:" + path);
        try {
            if (streamIds.containsKey(path) && streamIds.get(path) != null) {
                Integer streamID = streamIds.get(path);
                Logger2.log("devuser stopRaw2 streamID:" + streamID);
                ensureSoundPool().stop(streamID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("devuser stopRaw3 ");
        }
    }

    public void stopByPlayId(int playId) {
        try {
            Logger2.log("devuser stopByPlayId 1 playId:" + playId);
            ensureSoundPool().stop(playId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("devuser stopByPlayId 2 ");
        }
    }

    /**
     * On a cache hit the resource's previous stream is stopped before replaying, so repeated
     * requests restart the sound instead of layering it.
     */
    private void playRawSync(int rawId, final float volume, final boolean loop) {
        try {
            if (loadedSoundIds.containsKey(rawId) && loadedSoundIds.get(rawId) != null) {
                Logger2.log("devuser playRawSync rawStreamCache 1");
                //先停止播放现有音频
                if (streamIds.containsKey(rawId) && streamIds.get(rawId) != null) {
                    Logger2.log("devuser playRawSync playIdCache 2");
                    Integer playId = streamIds.get(rawId);
                    stopByPlayId(playId);
                }
                Integer rawStreamCache = loadedSoundIds.get(rawId);
                playSound(rawId, ensureSoundPool(), rawStreamCache, volume, loop);
            } else {
                // The listener is replaced on every uncached request, but because it only
                // dispatches by sample id through pendingLoads, loads started earlier still find
                // their runnables.
                ensureSoundPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        Runnable pending;
                        synchronized (pendingLoads) {
                            pending = pendingLoads.remove(sampleId);
                        }
                        if (pending != null) {
                            pending.run();
                        }
                    }
                });
                // load and put share the lock the listener takes to remove, so a completion
                // callback that fires before put waits for the lock and then finds the runnable
                // instead of missing it.
                synchronized (pendingLoads) {
                    final int loadId = ensureSoundPool().load(BaseApplication.cur(), rawId, 1);
                    pendingLoads.put(loadId, new Runnable() {
                        @Override
                        public void run() {
                            //缓存
                            loadedSoundIds.put(rawId, loadId);
                            // 音频已加载完成，可以开始播放
                            playSound(rawId, ensureSoundPool(), loadId, volume, loop);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final volume is system music volume over its maximum times the requested volume, capped at
     * 1; a loop count of -1 repeats until stopped and 0 plays once, at priority 1 and normal rate.
     */
    private void playSound(Integer rawId, SoundPool finalSoundPool, int sampleId, float volume, boolean loop) {
        try {
            AudioManager audioManager = (AudioManager) BaseApplication.cur().getMainAct().getSystemService(Context.AUDIO_SERVICE);
            float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // For example, music volume 9 of 15 with requested 0.5 gives 0.6 × 0.5 = 0.3.
            volume = streamVolume / maxVolume * volume;
            if (volume > 1) {
                volume = 1;
            }
            // The returned stream id, 0 when play fails, replaces the resource's earlier entry.
            int playId = finalSoundPool.play(sampleId, volume, volume, 1, loop ? -1 : 0, 1f);
            streamIds.put(rawId, playId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point; loading and the AudioManager queries run on the executor, not the
     * caller's thread.
     */
    public void playRawAsync(final int rawId, final float volume, final boolean loop) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                playRawSync(rawId, volume, loop);
            }
        });
    }

    /**
     * Uses the same scaling as playSound on the resource's latest stream, and does nothing if that
     * resource has no recorded stream.
     */
    public void adjustVolume(int rawId, float newVolume) {
        if (streamIds.containsKey(rawId) && streamIds.get(rawId) != null) {
            Integer streamId = streamIds.get(rawId);
            // 获取系统音量
            AudioManager audioManager = (AudioManager) BaseApplication.cur().getMainAct().getSystemService(Context.AUDIO_SERVICE);
            float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolume / maxVolume * newVolume;
            if (volume > 1) {
                volume = 1;
            }
            ensureSoundPool().setVolume(streamId, volume, volume);
        }
    }

    /**
     * Releasing the pool invalidates every sample and stream id, so the maps are cleared with it,
     * and dropping pending runnables means no late callback plays into the old pool; nothing
     * happens when no pool exists.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            loadedSoundIds.clear();
            streamIds.clear();
            synchronized (pendingLoads) {
                pendingLoads.clear();
            }
            soundPool = null;
        }
    }

}
