/*
 * Uploads locally stored analytics events and per-message feedback on one shared background
 * thread, allowing one pending run of each kind at a time. Each entry method clears its own guard
 * flag before queuing work. The worker then sends message 18 or 19 to the handler, which sets that
 * flag back so the next call can run. Upload results decide whether stored records are marked
 * uploaded, marked failed, removed or left in place.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cocos.push.service.f;
import com.tellerio.push.feedback.FeedbackCodec;
import com.tellerio.push.feedback.FeedbackStore;
import com.tellerio.push.net.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AnalyticsUploader {
	
    /**
     * A false value means a run of that kind is queued or still running, so further calls return
     * without doing anything.
     */
    private static boolean canUploadEvents = true;
    private static boolean canUploadFeedback = true;

    /**
     * Created on first use; being single-threaded, event and feedback runs execute one after
     * another, never in parallel.
     */
    private static ExecutorService executor;

    static void uploadEvents(final Context context) {
    	
    	// Work is queued only when f.x(context) returns true and no event run is pending.
    	if (f.x(context) && canUploadEvents) {
            canUploadEvents = false;
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    List<String> events = EventStore.getInstance().loadEvents(context);
                    // A null or empty event list skips the upload but still reaches the message
                    // below, so the flag is reset.
                    if (events != null && events.size() > 0) {
                        String data = EventEncoder.encode(events);
                      
                        String url = "https://t.pushcloud.example/p";
                        
                        UploadResult ur = f.a(url, data, "");
                        if (ur.isSuccess()) {
                            Logger.log("Upload event sucess.");
                            // Mark as uploaded.
                            EventStore.getInstance().markUploaded(context, true);
                        } else {
                        	Logger.log("Upload event error. " + ur.getError().getCode());
                            EventStore.getInstance().markUploadFailed(context);
                        }
                        
                    }
                    // Reached on success, failure and the empty case alike.
                    handler.sendEmptyMessage(18);
                }
            });
        }
    }

    public static void uploadFeedback(final Context context) {
        
    	if (f.x(context) && canUploadFeedback) {
            canUploadFeedback = false;
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> strs = FeedbackStore.getInstance().loadFeedback(context);
                    
                    if (strs == null || strs.size() == 0) {
                    	// This message must be sent before returning early, otherwise
                    	// canUploadFeedback would stay false and later calls would be ignored.
                    	handler.sendEmptyMessage(19);
                        return;
                    }
                    
                    // Entries come in pairs: message id, then encoded feedback.
                    int len = strs.size()/2;
                    
                    // Integer division drops an unpaired last entry; for example five entries give
                    // two pairs, indices 0 and 1, then 2 and 3.
                    for (int i=0; i<len; i++) {
                    	String msgId = strs.get(2*i);
                    	String str = FeedbackCodec.decode(strs.get(2*i+1));
                    	// Entries that decode to empty are skipped and stay in the store, because
                    	// only a successful upload removes an entry.
                    	if (TextUtils.isEmpty(str)) {
                    		continue;
                    	}
                    	
                    	String url = "https://push.intf.pushcloud.example/api/push_gather";
                    	UploadResult ur = f.b(url, str, "");
                    	
                    	// On failure the entry is only logged and kept, so a later run retries it.
                    	if (ur.isSuccess()) {
                    		Logger.log("Upload feedback sucess.");
                    		// Remove from local.
                    		FeedbackStore.getInstance().removeFeedback(context, msgId);
                    	} else {
                    		Logger.log("Upload feedback error." + "msgId:" + msgId + "..code:" + ur.getError().getCode());
                    	}
                    }
                    handler.sendEmptyMessage(19);
                }
            });
        }
    }

    private static void runInBackground(final Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    // Messages 18 and 19 re-enable event and feedback uploads once a run finishes.
    private static Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 18) {
                canUploadEvents = true;
            } else if (msg.what == 19) {
                canUploadFeedback = true;
            }
        }
    };
}
