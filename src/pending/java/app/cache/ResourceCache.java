package app.cache;

import android.util.SparseArray;

import app.ads.AdConfig;
import app.ads.base.BaseAd;

/**
 * 广告加载，将加载过的广告信息缓存，单个广告有自己单个广告的缓存，多个广告也有自己单独的缓存
 *
 * @param <T> 广告类型，用于单个广告和多个广告的区分
 */
public abstract class ResourceCache<T extends BaseAd> {

    /**
     * 按广告id缓存已经创建过的广告加载器
     */
    private SparseArray<T> items = new SparseArray<>();

    protected ResourceCache() {
    }

    /**
     * 根据id获取广告的请求对象
     *
     * @param id 广告id
     * @return 返回广告的请求对象方便创建广告对象
     */
    public synchronized T getItem(int id) {
        // A missing id and an id with no config both come back as null here, and a null result is
        // never cached, so later calls retry the config lookup.
        T item = items.get(id);
        if (item == null) {
            // 根据广告id获取配置文件
            AdConfig cacheItem = AdConfig.getCached(id);
            if (cacheItem != null) {
                // 创建广告加载器的抽象类
                item = createItem(cacheItem);
                // 将广告的加载器放入缓存中
                items.put(id, item);
            }
        }
        return item;
    }

    /**
     * 销毁所有缓存的广告加载器并清空缓存
     */
    public void clear() {
        // Destroys every cached loader, then empties the cache, so the next getItem for any id
        // builds a fresh loader from its config.
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                T t = items.valueAt(i);
                if (t != null) {
                    t.destroy();
                }
            }
            // Cleared only after the loop, because valueAt indexes would shift if entries were
            // removed while iterating.
            items.clear();
        }
    }

    /**
     * 创建广告对象的模板方法
     *
     * @param adConfig 广告的配置对象
     * @return 返回广告的加载器抽象
     */
    protected abstract T createItem(AdConfig adConfig);
}
