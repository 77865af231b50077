/*
 * Abstract base type with only a public no-argument constructor.
 */
package view.base;

public abstract class BaseComponent {

    public BaseComponent() {
    }


}
