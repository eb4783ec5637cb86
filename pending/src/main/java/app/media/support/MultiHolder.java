/*
 * Wraps one object in value and reads it back by casting, so the constructor used decides which
 * methods can work. The media lists back buildOldPhotosSection and a MediaDao backs
 * buildGroupedSections. A pending task backs setResult and setError, a latch is released by
 * onSuccess and onFailure, and shared preferences back getFlag. Calling a method whose cast does
 * not match the stored object throws ClassCastException. ghostViewClass and ghostViewLoaded cache
 * one class lookup for all instances.
 */
package app.media.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.SearchResult;
import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.play.core.assetpacks.l1_2;
import com.google.android.play.core.assetpacks.n1_2;

import admedia.AdMediaContent;
import app.gallery.dao.MediaDao;
import app.gallery.search.SearchLoader;
import app.gallery.section.CoverSource;
import app.storage.TimeUtils;
import app.tasks.EventDispatcher;
import app.tasks.EventSink;
import app.tasks.InternalMediaContent;
import app.tasks.NativeAdViewDelegate;
import app.tasks.TaskEvent;

import callbacks.HolderCallback;
import collections.Lists;
import events.Listener;
import logging.Logger2;
import provider.PackStatesProvider;
import taskapi.FailureListener;
import taskapi.PendingTask;
import taskapi.SuccessListener;
import transition.GhostViewHandle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class MultiHolder implements GhostViewHandle, HolderCallback, EventDispatcher, PackStatesProvider, SuccessListener, FailureListener {
   public static Class<?> ghostViewClass;
   public static boolean ghostViewLoaded;
   public static Method reflectedMethod;
   public static boolean reflectedMethodFetched;
   public static Method secondaryMethod;
   public static boolean secondaryMethodFetched;
   /**
    * Null after kind 10 or 11, or when the preferences lookup in the Context constructor fails.
    */
   public Object value;

   /**
    * Copies images, then videos, into a new list and sorts it with MediaItem.SORT_ASC. A
    * ConcurrentModificationException during the copy is printed, and construction continues with
    * the list as it stands.
    */
   public MultiHolder(List mMemoryImageCache, List mMemoryVideoCache) {
      List list = new ArrayList();
      this.value = list;

      try {
         list.addAll(mMemoryImageCache);
         ((List)this.value).addAll(mMemoryVideoCache);
      } catch (ConcurrentModificationException e) {
         e.printStackTrace();
      }

      Lists.sortWith((List)this.value, MediaItem.SORT_ASC);
   }

   public MultiHolder(Field field) {
      this.value = field;
   }

   public MultiHolder(MediaDao mDao) {
      this.value = mDao;
   }

   public MultiHolder(EventSink sink) {
      this.value = sink;
   }

   public MultiHolder(PackStatesProvider provider) {
      this.value = provider;
   }

   public MultiHolder(AbstractAdViewAdapter adapter) {
      this.value = adapter;
   }

   public MultiHolder(View view) {
      this.value = view;
   }

   public MultiHolder(UnifiedNativeAdView adView) {
      this.value = adView;
   }

   /**
    * Creates a one-count latch; the first onSuccess or onFailure call releases it.
    */
   public MultiHolder(byte[] marker) {
      this.value = new CountDownLatch(1);
   }

   /**
    * Opens the "google_ads_flags" preferences from the context returned by a_2.a. A null context
    * or any throwable leaves value null, so getFlag then answers false.
    */
   public MultiHolder(Context context) {
      try {
         Context remoteContext = com.google.android.gms.common.a_2.a(context);
         this.value = remoteContext == null ? null : remoteContext.getSharedPreferences("google_ads_flags", 0);
      } catch (Throwable e) {
         Log.w("GmscoreFlag", "Error while getting SharedPreferences ", e);
         this.value = null;
      }
   }

   // The kind selects what the holder wraps: 3 a main-thread handler, 13 a pending task,
   // 17 a linked set, 10 and 11 nothing, anything else a map.
   public MultiHolder(int kind) {
      if (kind != 3) {
         if (kind != 13) {
            if (kind != 17) {
               if (kind != 10) {
                  if (kind != 11) {
                     this.value = new HashMap();
                  }
               }
            } else {
               this.value = new LinkedHashSet();
            }
         } else {
            this.value = new PendingTask();
         }
      } else {
         Looper mainLooper = Looper.getMainLooper();
         Handler handler;
         // Handler.createAsync exists from API 28. Earlier versions reach the hidden
         // three-argument constructor by reflection to get an async handler, and fall back to a
         // plain main-looper handler when it can't be accessed.
         if (Build.VERSION.SDK_INT >= 28) {
            handler = Handler.createAsync(mainLooper);
         } else {
            try {
               handler = (Handler)Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, true);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
               Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
               handler = new Handler(mainLooper);
            } catch (InvocationTargetException e) {
               // An exception thrown inside the constructor is rethrown unwrapped when it is
               // unchecked, and wrapped in RuntimeException otherwise.
               Throwable cause = e.getCause();
               if (cause instanceof RuntimeException) {
                  throw (RuntimeException)cause;
               } else if (cause instanceof Error) {
                  throw (Error)cause;
               } else {
                  throw new RuntimeException(cause);
               }
            }
         }

         this.value = handler;
      }
   }

   /**
    * ghostViewLoaded is set even when the lookup fails, so a missing class is not retried and
    * ghostViewClass stays null.
    */
   public static void ensureGhostViewClass() {
      if (!ghostViewLoaded) {
         try {
            ghostViewClass = Class.forName("android.view.GhostView");
         } catch (ClassNotFoundException e) {
            Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e);
         }

         ghostViewLoaded = true;
      }
   }

   /**
    * Synchronized on this holder; expects the kind-17 linked set.
    */
   public synchronized void removeListener(Listener listener) {
      ((Set)this.value).remove(listener);
   }

   @Override
   public void dispatch(TaskEvent event) {
      ((EventSink)this.value).accept(event);
   }

   @Override
   public Object getPackStates() {
      return l1_2.a(((n1_2)this.value).a());
   }

   /**
    * A missing key reads as false. So does any failure while reading, such as a stored value that
    * is not a boolean, which is logged.
    */
   public boolean getFlag(String key) {
      try {
         Object prefs = this.value;
         if (prefs == null) {
            return false;
         }

         return ((SharedPreferences)prefs).getBoolean(key, false);
      } catch (Throwable e) {
         Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", e);
         return false;
      }
   }

   @Override
   public void onFailure(Exception exception) {
      ((CountDownLatch)this.value).countDown();
   }

   @Override
   public void onLayoutChild(ViewGroup group, View view) {
   }

   @Override
   public void onSuccess(Object result) {
      ((CountDownLatch)this.value).countDown();
   }

   /**
    * Completes the kind-13 task with an exception only if it is not already complete. The first
    * call to setResult or setError wins, and later calls return without effect. The listener flush
    * runs after the lock is released.
    */
   public void setError(Exception exception) {
      PendingTask task = (PendingTask)this.value;
      synchronized (task.lock) {
         if (task.complete) {
            return;
         }

         task.complete = true;
         task.exception = exception;
      }

      task.listenerQueue.flush(task);
   }

   public void setMediaContent(AdMediaContent mediaContent) {
      UnifiedNativeAdView adView = (UnifiedNativeAdView)this.value;

      // Internal content goes to the delegate and null clears it. Any other content only logs a
      // warning and leaves the delegate unchanged.
      try {
         // A RemoteException from the delegate call is logged rather than propagated.
         if (mediaContent instanceof InternalMediaContent) {
            NativeAdViewDelegate delegate = adView.b;
            delegate.setMediaContent(mediaContent);
         } else if (mediaContent == null) {
            adView.b.setMediaContent(null);
         } else {
            Logger2.warn("Use MediaContent provided by UnifiedNativeAd.getMediaContent");
         }
      } catch (RemoteException e) {
         Logger2.error("Unable to call setMediaContent on delegate", e);
      }

   }

   /**
    * Uses the same first-completion-wins rule as setError, but stores a result instead of an
    * exception.
    */
   public void setResult(Object result) {
      PendingTask task = (PendingTask)this.value;
      synchronized (task.lock) {
         if (task.complete) {
            return;
         }

         task.complete = true;
         task.result = result;
      }

      task.listenerQueue.flush(task);
   }

   @Override
   public void setVisibility(int visibility) {
      ((View)this.value).setVisibility(visibility);
   }

   /**
    * Expects a map from key to an inner map of names to float arrays, and returns the entry at
    * index. Returns NaN when the key or name is missing, when the inner map or array is null, or
    * when index is past the end. A negative index throws.
    */
   public float getFloatValue(Object key, String name, int index) {
      if (!((HashMap)this.value).containsKey(key)) {
         return Float.NaN;
      }

      HashMap attributes = (HashMap)((HashMap)this.value).get(key);
      if (attributes != null && attributes.containsKey(name)) {
         float[] values = (float[])attributes.get(name);
         if (values == null) {
            return Float.NaN;
         }

         if (values.length > index) {
            return values[index];
         }
      }

      return Float.NaN;
   }

   // Groups search results into runs of at least ten items taken on consecutive days.
   public List<CoverSource> buildGroupedSections() {
      // Only results with at least ten items are scanned. Neighbouring items whose gap is 0 or 1
      // whole days extend the current group; a larger gap or a backward step closes it. A closed
      // group of ten or more becomes a type-3 section of copies stamped with its last item's time.
      List<SearchResult> results = new SearchLoader((MediaDao)this.value).load();
      ArrayList sections = new ArrayList();
      Iterator resultIterator = results.iterator();

      while(resultIterator.hasNext()) {
         SearchResult result = (SearchResult)resultIterator.next();
         List items = result.list;
         if (items.size() >= 10) {
            ArrayList group = new ArrayList();
            long lastTime = ((MediaItem)items.get(0)).timeMillis;
            int size = items.size();
            boolean groupStart = true;

            for(int index = 1; index < size; ++index) {
               TimeUtils timeUtils = TimeUtils.instance;
               // Integer division truncates toward zero: a 47-hour gap counts as 1 and joins, a
               // 49-hour gap counts as 2 and splits, and a step back of under a day counts as 0
               // and joins.
               int days = Integer.parseInt(String.valueOf((((MediaItem)items.get(index)).timeMillis - lastTime) / 86400000L));
               if (days < 0 || 1 < days) {
                  if (group.size() >= 10) {
                     ArrayList copies = new ArrayList();
                     Iterator groupIterator = group.iterator();

                     while(groupIterator.hasNext()) {
                        copies.add(((MediaItem)groupIterator.next()).copy());
                     }

                     sections.add(new CoverSource(3, copies, null, null, lastTime, 12));
                     group.clear();
                  } else {
                     group.clear();
                  }

                  groupStart = true;
               } else {
                  // On the first joining step the previous item opens the group, so k joining gaps
                  // give k + 1 items.
                  if (groupStart) {
                     group.add(items.get(index - 1));
                     groupStart = false;
                  }

                  group.add(items.get(index));
               }

               lastTime = ((MediaItem)items.get(index)).timeMillis;
            }

            if (group.size() >= 10) {
               ArrayList copies = new ArrayList();
               Iterator groupIterator = group.iterator();

               while(groupIterator.hasNext()) {
                  copies.add(((MediaItem)groupIterator.next()).copy());
               }

               // Only the group still open at the end is re-sorted with SORT_ASC; groups closed
               // during the scan keep scan order.
               Lists.sortWith(copies, MediaItem.SORT_ASC);
               sections.add(new CoverSource(3, copies, null, null, lastTime, 12));
               group.clear();
               continue;
            }

            group.clear();
         }
      }

      if (!sections.isEmpty()) {
         // After sorting by CoverSource.COMPARATOR, the first section is retyped to 4 and a type-5
         // header with no items goes in front, so a non-empty result holds at least two entries.
         Lists.sortWith(sections, CoverSource.COMPARATOR);
         ((CoverSource)sections.get(0)).type = 4;
         sections.add(0, new CoverSource(5, null, null, null, 0L, 30));
      }

      return sections;
   }

   // Collects items taken on today's date in an earlier year.
   public CoverSource buildOldPhotosSection() {
      List items = new ArrayList();
      Iterator iterator = ((List)this.value).iterator();

      while(iterator.hasNext()) {
         MediaItem item = (MediaItem)iterator.next();
         TimeUtils timeUtils = TimeUtils.instance;
         long time = item.timeMillis;
         Date now = TimeUtils.sharedDate;
         boolean sameDay;
         // TimeUtils.sharedDate and spareDate are shared Date objects, so here both are mutated,
         // and the year format is used, while holding the lock on sharedDate.
         synchronized (now) {
            now.setTime(System.currentTimeMillis());
            SimpleDateFormat yearFormat = TimeUtils.yearFormat;
            String currentYear = yearFormat.format(now);
            Date then = TimeUtils.spareDate;
            then.setTime(time);
            String timeYear = yearFormat.format(then);
            // An item matches only when its year is strictly earlier than the current year and its
            // month-day text equals today's.
            if (Long.parseLong(currentYear) > Long.parseLong(timeYear)) {
               SimpleDateFormat monthDayFormat = TimeUtils.monthDayFormat;
               sameDay = Objects.equals(monthDayFormat.format(now), monthDayFormat.format(then));
            } else {
               sameDay = false;
            }
         }

         if (sameDay) {
            items.add(item);
         }
      }

      // Fewer than ten matches return null rather than an empty section.
      if (items.size() >= 10) {
         return new CoverSource(0, items, null, null, 0L, 28);
      }

      return null;
   }
}
