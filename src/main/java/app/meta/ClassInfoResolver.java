/*
 * Turns a Class into its ClassInfo, the metadata for that class.
 */
package app.meta;

public interface ClassInfoResolver {

    /**
     * 解析类信息
     */
    ClassInfo resolve(Class<?> clazz);
}
