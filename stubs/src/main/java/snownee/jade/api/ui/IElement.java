// Stand-in for Jade 11 snownee.jade.api.ui.IElement: one piece of a tooltip line (its toString is its text).
package snownee.jade.api.ui;

public interface IElement {
}
