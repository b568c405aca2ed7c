/*
 * Wraps a component array in one mutable field, shared by reference.
 */
package talleno;

import java.awt.Component;

final class ComponentList {
    Component[] components = null;

    ComponentList(Component[] components) {
        this.components = components;
    }
}
