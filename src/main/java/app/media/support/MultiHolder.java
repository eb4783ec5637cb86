/*
 * Holds either the merged, sorted media lists or a MediaDao in the untyped value field. Each build
 * method casts value to the type it needs, so buildOldPhotosSection needs the list constructor and
 * buildGroupedSections the DAO constructor; the wrong pairing throws ClassCastException. Both
 * methods compare dateTaken and require at least ten items.
 */
package app.media.support;

import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.SearchResult;

import app.gallery.dao.MediaDao;
import app.gallery.search.SearchLoader;
import app.model.CoverSource;
import app.storage.TimeUtils;
import kotlin.collections.CollectionsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Builds the memories sections: the "on this day" section from the in-memory lists, and the runs
 * of consecutive days from the search results.
 */
public class MultiHolder {
   public Object value;

   /**
    * Copies images, then videos, into a new list and sorts it with MediaItem.SORT_ASC through
    * Kotlin's sortWith. A ConcurrentModificationException during the copy is printed, and the list
    * is still sorted.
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

      CollectionsKt.sortWith((List)this.value, MediaItem.SORT_ASC);
   }

   public MultiHolder(MediaDao mDao) {
      this.value = mDao;
   }

   // Groups search results into runs of at least ten items taken on consecutive days.
   public List<CoverSource> buildGroupedSections() {
      List<SearchResult> results = new SearchLoader((MediaDao)this.value).load();
      ArrayList sections = new ArrayList();
      Iterator resultIterator = results.iterator();

      while(resultIterator.hasNext()) {
         SearchResult result = (SearchResult)resultIterator.next();
         List items = result.list;
         if (items.size() >= 10) {
            ArrayList group = new ArrayList();
            long lastTime = ((MediaItem)items.get(0)).dateTaken;
            int size = items.size();
            boolean groupStart = true;

            for(int index = 1; index < size; ++index) {
               // Day gaps truncate toward zero: 47 hours counts as 1 and joins the group, 49 hours
               // counts as 2 and closes it, and a step back of under a day counts as 0.
               int days = Integer.parseInt(String.valueOf((((MediaItem)items.get(index)).dateTaken - lastTime) / 86400000L));
               if (days < 0 || 1 < days) {
                  if (group.size() >= 10) {
                     ArrayList copies = new ArrayList();
                     Iterator groupIterator = group.iterator();

                     while(groupIterator.hasNext()) {
                        copies.add(((MediaItem)groupIterator.next()).copy());
                     }

                     // A closed group of ten or more becomes a type-3 section of copies stamped
                     // with its last item's time; smaller groups are dropped.
                     sections.add(new CoverSource(3, copies, null, null, lastTime));
                     group.clear();
                  } else {
                     group.clear();
                  }

                  groupStart = true;
               } else {
                  if (groupStart) {
                     // On the first joining step the previous item is added too, so k joining gaps
                     // give k + 1 items.
                     group.add(items.get(index - 1));
                     groupStart = false;
                  }

                  group.add(items.get(index));
               }

               lastTime = ((MediaItem)items.get(index)).dateTaken;
            }

            if (group.size() >= 10) {
               ArrayList copies = new ArrayList();
               Iterator groupIterator = group.iterator();

               while(groupIterator.hasNext()) {
                  copies.add(((MediaItem)groupIterator.next()).copy());
               }

               // Only the group still open at the end is re-sorted; groups closed during the scan
               // keep scan order.
               CollectionsKt.sortWith(copies, MediaItem.SORT_ASC);
               sections.add(new CoverSource(3, copies, null, null, lastTime));
               group.clear();
               continue;
            }

            group.clear();
         }
      }

      if (!sections.isEmpty()) {
         // The first section after sorting is retyped to 4, and a type-5 header with no items is
         // inserted in front of it.
         CollectionsKt.sortWith(sections, CoverSource.COMPARATOR);
         ((CoverSource)sections.get(0)).type = 4;
         sections.add(0, new CoverSource(5, null, null, null, 0L));
      }

      return sections;
   }

   // Collects items taken on today's date in an earlier year.
   public CoverSource buildOldPhotosSection() {
      List items = new ArrayList();
      Iterator iterator = ((List)this.value).iterator();

      while(iterator.hasNext()) {
         MediaItem item = (MediaItem)iterator.next();
         long time = item.dateTaken;
         Date now = TimeUtils.sharedDate;
         boolean sameDay;
         // The shared TimeUtils dates are mutated here only while holding the lock on sharedDate.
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
         return new CoverSource(0, items, null, null, 0L);
      }

      return null;
   }
}
