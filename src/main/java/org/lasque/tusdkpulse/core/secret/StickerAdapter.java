/*
 * Keeps an in-memory catalogue of sticker categories, groups and stickers, built from JSON strings
 * returned by native methods, and serves their thumbnails and images. loadConfig reads the whole
 * catalogue through jniLoadInfo. It builds the categories first, then registers each group through
 * appendGroup, which indexes the group's stickers and attaches the group to its category.
 * Downloaded items and local files go through jniAppend and then the same appendGroup path.
 * removeDownloadData undoes that registration, so the two must keep groupsById, groups,
 * stickersById and categories in step. Public getters return copies, while thumbnail loads wrap
 * stored objects in task wares that asyncTaskLoadImage resolves through native readers.
 */
package org.lasque.tusdkpulse.core.secret;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdkpulse.core.network.TuSdkDownloadAdapter;
import org.lasque.tusdkpulse.core.network.TuSdkDownloadItem;
import org.lasque.tusdkpulse.core.network.TuSdkDownloadTask;
import org.lasque.tusdkpulse.core.task.ImageViewTaskWare;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.json.JsonHelper;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerCategory;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerData;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerGroup;

/**
 * 贴纸分类 表情 缩略图 获取适配器
 */
public class StickerAdapter extends TuSdkDownloadAdapter<ImageViewTaskWare> {

    private static final boolean sdkValid = SdkValid.isInit;
    
    /**
     * Keyed by group id; appendGroup treats an id already present here as registered and does not
     * index it again.
     */
    private final Hashtable<Long, StickerGroup> groupsById = new Hashtable<>();
	/**
	 * Holds the same groups as groupsById in insertion order; getSmartGroups scans it.
	 */
	private final List<StickerGroup> groups = new ArrayList<>();
	/**
	 * Indexes every sticker of every registered group by sticker id; loadThumb and getSticker look
	 * stickers up here.
	 */
	private final Hashtable<Long, StickerData> stickersById = new Hashtable<>();
	/**
	 * Stays null until loadConfig finds a "categories" array; while null, appendGroup skips
	 * category attachment and the category getters return null.
	 */
	private List<StickerCategory> categories;
	
	/**
     * 贴纸组缩略图Task Data
     */
	public static class StickerGroupThumbTaskImageWare extends ImageViewTaskWare
	{
        /** 贴纸组 */
        public StickerGroup data;
        
        /**
         * 贴纸组缩略图Task Data
         * 
         * @param view
         *        图片显示的视图
         * @param s
         *        贴纸组
         */
        public StickerGroupThumbTaskImageWare(ImageView view, StickerGroup s)
        {
            super();
            this.setImageView(view);
            // For example, category 3 and group 17 give "sticker_3_17_group_thumb", so different
            // groups never share a cached thumbnail.
            this.setCacheKey(String.format("sticker_%s_%s_group_thumb", s.categoryId, s.groupId));
            this.data = s;
            // Compression 0 is set only for group thumbnails; sticker thumbnails keep the
            // inherited setting.
            this.setImageCompress(0);
        }
    }
	
	/**
     * 贴纸缩略图Task Data
     */
    public static class StickerThumbTaskImageWare extends ImageViewTaskWare
    {
        /** 贴纸 */
        public StickerData data;

        /**
         * 贴纸缩略图Task Data
         * 
         * @param view
         *        图片显示的视图
         * @param s
         *        贴纸
         */
        public StickerThumbTaskImageWare(ImageView view, StickerData s)
        {
            super();
            this.setImageView(view);
            // The "option_thumb" suffix keeps these keys apart from group thumbnail keys, even for
            // equal ids.
            this.setCacheKey(String.format("sticker_%s_%s_option_thumb", s.groupId, s.stickerId));
            this.data = s;
        }
    }

	
	/**
	 * 贴纸分类 表情 缩略图 获取适配器
	 */
	public StickerAdapter()
	{
	    // The type is set before the cache load. loadConfig is not called here, so the catalogue
	    // stays empty until a caller runs it.
	    setDownloadTaskType(TuSdkDownloadTask.DownloadTaskType.TypeSticker);
		tryLoadTaskDataWithCache();
	}
	
	/**
	 * 获取所有智能贴纸
	 * @return
	 */
	private List<StickerGroup> getSmartGroups()
	{
		// Copies are returned, so changes made by the caller never reach the stored groups.
		List<StickerGroup> newgroups = new ArrayList<>();
		for (StickerGroup g: groups)
		{
			if (g.categoryId == StickerCategory.StickerCategoryType.StickerCategorySmart.getValue())
				newgroups.add(g.copy());
		}
		return newgroups;
	}
	
	/**
	 * 添加贴纸 返回null则添加失败
	 * 
	 * @param dict
	 * @return
	 */
	private StickerGroup appendGroup(JSONObject dict)
	{
		if (dict == null) return null;
		StickerGroup sg = new StickerGroup(dict);
		// A group with no stickers, or with an id already registered, is returned without being
		// indexed, so callers get null only when dict is null.
		if (sg.stickers == null || sg.stickers.isEmpty() || groupsById.get(sg.groupId) != null) return sg;
		for (StickerData s: sg.stickers)
		{
			// If another group already used a sticker id, the later group's sticker replaces it in
			// the index.
			stickersById.put(Long.valueOf(s.stickerId), s);
		}
		if (categories != null)
		{
			for (StickerCategory c: categories)
			{
				// Only the first category with a matching id receives the group.
				if (c.id == sg.categoryId)
				{
					c.append(sg);
					break;
				}
			}
		}
		
		// groupsById and groups are updated together, which removeDownloadData relies on.
		groupsById.put(Long.valueOf(sg.groupId), sg);
		groups.add(sg);
		return sg;
	}
	
	/**
	 * 加载所有贴纸分类
	 * 
	 * @param data
	 */
	private void loadCategories(JSONArray data)
	{
		if (data == null) return;
		// Each call replaces the whole category list, so groups attached to the old category
		// objects are not carried over.
		categories = new ArrayList<>();
		int length = data.length();
		for (int i = 0; i < length; i++)
		{
			JSONObject d = data.optJSONObject(i);
			StickerCategory category = new StickerCategory(d);
			categories.add(category);
		}
	}
    /**
     * 获取所有贴纸全部内容
     * 
     * @return 获取所有贴纸内容
     */
    private native String jniLoadInfo();
    
    /**
     * 获取贴纸封面
     * 
     * @param groupId 贴纸组ID
     * @param stickerId 贴纸ID
     * @return 贴纸封面
     */
    private native Bitmap jniReadThumb(long groupId, long stickerId);
    
    /**
     * 获取动画数据
     * 
     * @param groupId 贴纸组ID
     * @param smartName 动画名称
     * @return 动画图片
     */
    private native Bitmap jniReadAnimation(long groupId, String smartName);
    
    /**
     * 获取贴纸图片
     * 
     * @param groupId 贴纸组ID
     * @param stickerId 贴纸ID
     * @return 贴纸图片
     */
    private native Bitmap jniReadSticker(long groupId, long stickerId);
    
    /**
     * 删除贴纸组
     * 
     * @param groupId 贴纸组ID
     */
    private native void jniRemove(long groupId);
    
    /**
     * 添加贴纸
     * 
     * @param filePath 文件路径
     * @param key 标识符
     * @param isFile 是否为文件
     * @return 贴纸JSON配置信息
     */
    private native String jniAppend(String filePath, String key, boolean isFile);
    
    /**
     * 获取所有贴纸组索引
     * 
     * @return
     */
	@Override
	public Collection<?> getAllGroupID() {
		// Returns the live key view of the Hashtable, so it reflects later additions and removals.
		return groupsById.keySet();
	}

	/**
	 * 是否包含贴纸组
	 * 
	 * @param groupId
	 * @return
	 */
	@Override
	public boolean containsGroupId(long groupId) {
		// Goes through getStickerGroup, which copies the group only to test that it is present.
		return (getStickerGroup(groupId) != null);
	}

	/**
	 * 添加下载
	 * @param item
	 * @return 是否添加成功
	 */
	@Override
	public boolean appendDownload(TuSdkDownloadItem item) 
	{
		// The superclass must accept the item first; only then is the downloaded file passed to
		// native code together with the item key.
		if (!super.appendDownload(item) ) return false;
		StickerGroup sg = appendGroup(JsonHelper.json(jniAppend(item.localDownloadPath().getAbsolutePath(), item.key, false)));
		if (sg == null) return false;
		sg.isDownload = true;
		return true;
	}
	
	/**
	 * 添加贴纸组文件（本地贴纸组）
	 * 
	 * @param file
	 * @return
	 */
	public boolean addStickerGroupFile(File file)
	{
		if (file == null || !file.exists() || file.isDirectory())
		{
			TLog.e("sticker file does not exist");
			return false;
		}
		// Passes a null key and isFile true, unlike appendDownload, which passes the item key and
		// false.
		StickerGroup sg = appendGroup(JsonHelper.json(jniAppend(file.getAbsolutePath(), null, true)));
		if (sg == null) return false;
		sg.isDownload = true;
		return true;
	}
	
	/**
	 * 获取贴纸组
	 * 
	 * @param groupId
	 * @return
	 */
	@SuppressWarnings("javadoc")
	public StickerGroup getStickerGroup(long groupId)
	{
		StickerGroup group = groupsById.get(Long.valueOf(groupId));
		// Returns a copy so callers cannot alter the stored group or its indexes.
		return group == null ? null : group.copy();
	}
	
	/**
	 * 获取贴纸数据
	 * 
	 * @param stickerId
	 * @return
	 */
	@SuppressWarnings("javadoc")
	public StickerData getSticker(long stickerId)
	{
		StickerData sticker = stickersById.get(Long.valueOf(stickerId));
		return sticker == null ? null : sticker.copy();
	}

	/**
	 * 加载配置
	 */
	public void loadConfig()
	{
		// Categories are rebuilt even when the "groups" array turns out to be missing.
		JSONObject dict = JsonHelper.json(jniLoadInfo());
		JSONArray data = JsonHelper.getJSONArray(dict, "categories");
		loadCategories(data);
		
		data = JsonHelper.getJSONArray(dict, "groups");
		// With no groups in the data, the existing groups and stickers are kept, though the
		// categories have already been replaced.
		if (data == null || data.length() < 1) return;
		
		// All three indexes are cleared before re-adding, so groups from a previous load are
		// dropped.
		groupsById.clear();
		stickersById.clear();
		groups.clear();
		int length = data.length();
		for (int i = 0; i < length; i++)
		{
			JSONObject d = data.optJSONObject(i);
			appendGroup(d);
		}
	}
	
	/**
	 * 获取贴纸组列表根据贴纸分类类型
	 * 
	 * @param type 贴纸分类类型
	 * @return List<StickerGroup> 贴纸组信息
	 */
	public List<StickerGroup> getGroupListByType(StickerCategory.StickerCategoryType type)
	{
		// Only the smart type returns a list; any other type, including null, returns null.
		if (type == StickerCategory.StickerCategoryType.StickerCategorySmart)
		{
			return getSmartGroups();
		}
		return null;
	}
	
	/**
	 * 获取贴纸分类
	 * 
	 * @return 贴纸分类信息 List<StickerCategory>
	 */
	public List<StickerCategory> getCategories()
	{
		if (categories == null) return null;
		List<StickerCategory> newCategories = new ArrayList<>(categories.size());
		for (StickerCategory c: categories)
		{
			newCategories.add(c.copy());
		}
		return newCategories;
	}
    
    /**
     * 获取贴纸分类
     * 
     * @param need 需要的贴纸分类
     * @return 贴纸分类信息 List<StickerCategory>
     */
	@SuppressWarnings("javadoc")
	public List<StickerCategory> getCategories(List<StickerCategory> need)
	{
		// A null or empty request falls back to all categories.
		if (need == null || need.isEmpty()) return getCategories(); 
		List<StickerCategory> newCategories = new ArrayList<>(need.size());
		for (StickerCategory c: need)
		{
			// Requested ids that are not known are dropped; the result follows the order of need.
			StickerCategory nc = getCategory(c.id);
			if (nc != null)
				newCategories.add(nc);
		}
		return newCategories;
	}
	
	/**
	 * 获取贴纸分类
	 * 
	 * @param categoryId 分类ID
	 * @return StickerCategory 贴纸分类
	 */
	@SuppressWarnings("javadoc")
	public StickerCategory getCategory(long categoryId)
	{
		if (categories == null) return null;
		for (StickerCategory c: categories)
		{
			if (c.id == categoryId) return c.copy();
		}
		return null;
	}
	
	/**
	 * 加载图片
	 */
	@Override
	public Bitmap asyncTaskLoadImage(ImageViewTaskWare data)
	{
		Bitmap image = null;
		// A group thumbnail is read with sticker id 0. Any other ware is cast to
		// StickerThumbTaskImageWare, so another ImageViewTaskWare subclass would throw
		// ClassCastException.
		if (data instanceof StickerGroupThumbTaskImageWare)
		{
			StickerGroupThumbTaskImageWare stData = (StickerGroupThumbTaskImageWare) data;
			
			if (stData != null) image = jniReadThumb(stData.data.groupId, 0);
		}
		else
		{
			StickerThumbTaskImageWare stData = (StickerThumbTaskImageWare) data;
			if (stData != null) image = jniReadThumb(stData.data.groupId, stData.data.stickerId);
		}
		return image;
	}
	
	/**
	 * 加载贴纸组缩略图
	 * 
	 * @param stickerGroup
	 * @param imageView
	 */
	public void loadGroupThumb(StickerGroup stickerGroup, ImageView imageView)
	{
		if (stickerGroup == null || imageView == null) return;
		
		// Uses the stored group rather than the caller's object, which may be a copy; an unknown
		// id loads nothing.
		StickerGroup group = groupsById.get(Long.valueOf(stickerGroup.groupId));
		if (group == null) return;
		
		StickerGroupThumbTaskImageWare data = new StickerGroupThumbTaskImageWare(imageView, group);
		loadImage(data);
	}
	
	/**
	 * 加载贴纸缩略图
	 * 
	 * @param sticker
	 * @param imageView
	 */
	public void loadThumb(StickerData sticker, ImageView imageView)
	{
		if (sticker == null || imageView == null) return;
		
		// The stored sticker is used, found by id; an unknown id loads nothing.
		StickerData s = stickersById.get(Long.valueOf(sticker.stickerId));
		if (s == null) return;
		
		StickerThumbTaskImageWare data = new StickerThumbTaskImageWare(imageView, s);
		loadImage(data);
	}
	
	
	/**
	 * 加载智能贴纸数据
	 * 
	 * @param item 贴纸项
	 * @param text 动画名称
	 * @return 智能贴纸图片
	 */
	public Bitmap loadSmartStickerItem(StickerData item, String text)
	{
		// A null item or name returns null without calling native code; only the group id and the
		// name reach the reader.
		if (item == null || text == null) return null;
		return jniReadAnimation(item.groupId, text);
	}
	
	/**
	 * 加载贴纸数据
	 * 
	 * @param s 贴纸数据
	 * @return boolean 是否加载成功
	 */
	public boolean loadStickerItem(StickerData s)
	{
		if (s == null) return false;
		
		// The old image is cleared first, so a failed read leaves no stale bitmap on s.
		s.setImage(null);
		Bitmap image = jniReadSticker(s.groupId, s.stickerId);
		if (image == null) return false;
		s.setImage(image);

		// 统计贴纸使用
		StatisticsManger.appendSticker(s);
		return true;
	}

	
	/**
	 * 移除下载数据
	 * 
	 * @param groupId
	 */
	@Override
	public void removeDownloadData(long groupId)
	{
		// Unknown ids return early, so jniRemove is never called for them.
		StickerGroup group = groupsById.get(Long.valueOf(groupId));
		if (group == null) return;
		if (categories != null)
		{
			for (StickerCategory c: categories)
			{
				if (c.id == group.categoryId)
				{
					c.removeGroup(groupId);
					break;
				}
			}
		}
		
		for (StickerGroup g: groups)
		{
			if (g.groupId == groupId)
			{
				// The loop breaks right after removing, so the iterator is not advanced over the
				// changed list.
				groups.remove(g);
				break;
			}
		}
		
		if (group.stickers != null)
		{
			for (StickerData s: group.stickers)
			{
				// Sticker entries are removed by id, so an entry that another group overwrote with
				// the same id is removed as well.
				stickersById.remove(Long.valueOf(s.stickerId));
			}
		}
		groupsById.remove(groupId);
		// The native removal runs after the in-memory indexes and the category have been updated.
		jniRemove(groupId);
		// Logs the removed group id and the number of stickers still indexed.
		TLog.d("remove download stickers [%s]: %s", groupId, stickersById.size());
	}
	
}
