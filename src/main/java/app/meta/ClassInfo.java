package app.meta;

import java.lang.annotation.Annotation;

/**
 * 类信息
 */
public interface ClassInfo {

    /**
     * 获取类
     */
    Class<?> getTargetClass();

    /**
     * 获取父类信息
     */
    ClassInfo getSuperInfo();

    /**
     * 获取注解
     */
    Annotation[] getAnnotations();

}
