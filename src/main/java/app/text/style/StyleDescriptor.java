/*
 * Describes a named structure of indexed elements, each with a name, descriptor, annotations and
 * optional flag, plus nullability, an inline flag and a kind.
 */
package app.text.style;

import app.font.TypefaceCompatBase;

import java.util.List;

public interface StyleDescriptor {
	StyleDescriptor getElementDescriptor(int index);

	int getElementsCount();

	boolean isNullable();

	String getSerialName();

	String getElementName(int index);

	int getElementIndex(String name);

	List getElementAnnotations(int index);

	boolean isElementOptional(int index);

	boolean isInline();

	TypefaceCompatBase getKind();

	List getAnnotations();
}
