/*
 * Keeps a process-wide registry of providers keyed by their PaintListener sub-interface, split
 * across three tables. One table holds one provider per interface, one holds several per interface
 * keyed by the provider's simple class name, and one holds one logger provider per interface. The
 * registrars run by initRoutes fill the tables through the register methods. Callers then read
 * them through getSingle or getMultiple, which fall back to the logger table when the main table
 * has no entry. Every method that takes a Class requires an interface and logs its outcome.
 */
package app.router;

import com.router.exception.RouterAnnotationTypeErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.registry.AgeRegistrar;
import app.registry.CoreServicesRegistrar;
import app.registry.FeedbackBanhaoRegistrar;
import app.registry.FeedbackRegistrar;
import app.registry.ForceUpdateRegistrar;
import app.registry.GdprRegistrar;
import app.registry.PayProviderRegistrar;
import app.registry.PermissionRegistrar;
import app.registry.PlatformInfoRegistrar;
import app.registry.PrivacyRegistrar;
import app.registry.SensitiveWordRegistrar;
import app.registry.ShareRegistrar;

import app.paint.debug.Logger2;
import provider.PaintListener;

/**
 * 路由表，所有的路由表都应该结合该类实现。
 */
public final class Router {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built Router
     * to other threads.
     */
    private static volatile Router instance;

    /**
     * 接口实体注册表。用户将实体与接口做一一映射
     */
    private final Map<Class<? extends PaintListener>, PaintListener> singleProviders = new HashMap<>();

    /**
     * Maps an interface to a map from provider simple class name to provider; a provider whose
     * simple name is already present replaces the earlier one.
     */
    private final Map<Class<? extends PaintListener>, Map<String, PaintListener>> multiProviders = new HashMap<>();

    /**
     * Maps an interface to its single logger provider. Both lookups also consult this table as a
     * fallback.
     */
    private final Map<Class<? extends PaintListener>, PaintListener> loggerProviders = new HashMap<>();

    private Router() {
    }

    private void log(CharSequence message) {
        Logger2.log(Router.class.getSimpleName(), message.toString());
    }

    /**
     * 获取路由单例
     *
     * @return Router
     */
    public static Router getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from creating two routers.
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    public <I extends PaintListener> void registerSingle(Class<I> clazz, I provider) {
        // The interface check comes before the null check, so a non-interface class throws even
        // when the provider is null.
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (provider == null) {
            return;
        }
        // A second registration for the same interface throws instead of replacing the first. The
        // same interface can still appear in the multiple and logger tables.
        if (!singleProviders.containsKey(clazz)) {
            singleProviders.put(clazz, provider);
            log("@SingleRoute: interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
        } else {
            throw new RouterAnnotationTypeErrorException("@SingleRoute interface " + clazz.getName() + " should only be added once. maybe you should use @MultiplyRoute.");
        }
    }

    public <I extends PaintListener> void registerMultiple(Class<I> clazz, I provider) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (provider == null) {
            return;
        }
        // Providers are keyed by simple class name, so two provider classes with the same simple
        // name in different packages replace each other.
        String key = provider.getClass().getSimpleName();
        if (multiProviders.containsKey(clazz)) {
            Map<String, PaintListener> providerMap = multiProviders.get(clazz);
            // A key that is present with a null map gets a fresh map before the provider is added.
            if (providerMap == null) {
                multiProviders.put(clazz, new HashMap<>());
                providerMap = multiProviders.get(clazz);
            }
            providerMap.put(key, provider);
            log("@MultiplyRoute interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
        } else {
            Map<String, PaintListener> providerMap = new HashMap<>();
            providerMap.put(key, provider);
            multiProviders.put(clazz, providerMap);
            log("@MultiplyRoute interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
        }
    }

    public <I extends PaintListener> void registerLogger(Class<I> clazz, I provider) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (provider == null) {
            return;
        }
        // A duplicate logger registration throws IllegalArgumentException, not the router
        // exception that registerSingle throws.
        if (loggerProviders.containsKey(clazz)) {
            throw new IllegalArgumentException("@Logger interface " + clazz.getName() + " should only be added once.");
        } else {
            loggerProviders.put(clazz, provider);
            log("@Logger interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
        }
    }

    /**
     * 获取对应接口的实现类（单个）
     *
     * @param clazz 接口类
     * @param <I>   泛型，接口类型
     * @return 如果获取不到，返回null。
     */
    public <I extends PaintListener> I getSingle(Class<I> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        // The single table is checked first, so a logger for the same interface is returned only
        // when no single provider exists. The result is null when neither table has one.
        if (singleProviders.containsKey(clazz)) {
            log("@SingleRoute interface " + clazz.getName() + " get provider successfully: " + singleProviders.get(clazz).getClass().getName() + ".");
            return clazz.cast(singleProviders.get(clazz));
        } else if (loggerProviders.containsKey(clazz)) {
            log("@SingleRoute interface " + clazz.getName() + " get provider successfully: " + loggerProviders.get(clazz).getClass().getName() + ".");
            return clazz.cast(loggerProviders.get(clazz));
        } else {
            log("@SingleRoute interface " + clazz.getName() + " get provider failed.");
            return null;
        }
    }

    /**
     * 获取对应接口的实现类（多个）
     *
     * @param clazz 接口的类型，Class
     * @param <I>   泛型，接口类型
     * @return 如果获取不到, 返回空列表
     */
    public <I extends PaintListener> List<I> getMultiple(Class<I> clazz) {
        List<I> providers = new ArrayList<>();
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("@MultiplyRoute interface ").append(clazz.getName()).append(" get providers successfully: ");
        List<String> classNames = new ArrayList<>();
        // Multiple providers win over a logger for the same interface, and their order follows
        // HashMap iteration rather than registration. A present but empty map returns early
        // without logging.
        if (multiProviders.containsKey(clazz)) {
            Map<String, PaintListener> providerMap = multiProviders.get(clazz);
            if (providerMap == null || providerMap.size() == 0) {
                return providers;
            }
            for (PaintListener provider : providerMap.values()) {
                classNames.add(provider.getClass().getName());
                providers.add(clazz.cast(provider));
            }
        } else if (loggerProviders.containsKey(clazz)) {
            PaintListener provider = loggerProviders.get(clazz);
            classNames.add(provider.getClass().getName());
            providers.add(clazz.cast(provider));
        }
        // When neither table has the interface, the empty result is still logged as a success with
        // [].
        logBuilder.append(Arrays.toString(classNames.toArray())).append(".");
        log(logBuilder);
        return providers;
    }


    /**
     * 初始化 路由表
     */
    public static void initRoutes() {
        // Each line builds a new registrar and calls its register. initRoutes keeps no flag, so
        // calling it again runs every registrar again.
        new AgeRegistrar().register();
        new GdprRegistrar().register();
        new PrivacyRegistrar().register();
        new PermissionRegistrar().register();
        new ShareRegistrar().register();
        new FeedbackBanhaoRegistrar().register();
        new SensitiveWordRegistrar().register();
        new PayProviderRegistrar().register();
        new PlatformInfoRegistrar().register();
        new ForceUpdateRegistrar().register();
        new CoreServicesRegistrar().register();
        new FeedbackRegistrar().register();
    }
}
