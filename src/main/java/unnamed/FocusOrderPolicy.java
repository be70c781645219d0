/*
 * Sets the keyboard focus order inside an EqualizerPanel as one ring. The ring runs through the
 * three components of firstGroup, the three of secondGroup, the text fields of the first, second
 * and third spinners, the left, middle and right options, then acceptButton and cancelButton, and
 * wraps back to firstGroup's first component. getComponentAfter and getComponentBefore walk this
 * ring in opposite directions. They skip the three options when leftOption is hidden going
 * forward, or when rightOption is hidden going back. Components are matched by identity against
 * the owner's fields at call time.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.JSpinner;

// focus traversal policy for the equalizer panel
final class FocusOrderPolicy extends ContainerOrderFocusTraversalPolicy {
	
	// reference to the owning panel
	private EqualizerPanel owner = null;
	
	// private constructor
	private FocusOrderPolicy(EqualizerPanel reference) {
		super();
		// Every lookup reads the owner's fields through this reference, so the panel's components
		// must be assigned before focus first moves.
		owner = reference;
	}
	
	// package-level constructor
	FocusOrderPolicy(EqualizerPanel reference, byte marker) {
		// The marker argument is ignored; it only gives this constructor a signature distinct from
		// the private one.
		this(reference);
	}
	
	// OVERRIDES
	public final Component getDefaultComponent(Container container) {
		// The default and the first component are the same, so focus always enters the panel at
		// firstGroup's first component.
		return owner.firstGroup.getFirst();
	}
	public final Component getLastComponent(Container container) {
		// The ring ends at cancelButton, whose successor wraps around to the first component.
		return owner.cancelButton;
	}
	public final Component getFirstComponent(Container container) {
		return owner.firstGroup.getFirst();
	}
	public final Component getComponentBefore(Container container,Component component) {
		if (component == owner.cancelButton) {
			return owner.acceptButton;
		} else if (component == owner.acceptButton) {
			if (owner.rightOption.isVisible()) {
				return owner.rightOption;
			} else {
				// With the options hidden, going back from acceptButton jumps straight to the
				// third spinner's text field, matching the forward skip.
				return ((JSpinner.DefaultEditor)owner.thirdSpinner.getEditor()).getTextField();
			}
		} else if (component == owner.rightOption) {
			return owner.middleOption;
		} else if (component == owner.middleOption) {
			return owner.leftOption;
		} else if (component == owner.leftOption) {
			return ((JSpinner.DefaultEditor)owner.thirdSpinner.getEditor()).getTextField();
		} else if (component == ((JSpinner.DefaultEditor)owner.thirdSpinner.getEditor()).getTextField()) {
			return ((JSpinner.DefaultEditor)owner.secondSpinner.getEditor()).getTextField();
		} else if (component == ((JSpinner.DefaultEditor)owner.secondSpinner.getEditor()).getTextField()) {
			return ((JSpinner.DefaultEditor)owner.firstSpinner.getEditor()).getTextField();
		} else if (component == ((JSpinner.DefaultEditor)owner.firstSpinner.getEditor()).getTextField()) {
			return owner.secondGroup.getThird();
		} else if (component == owner.secondGroup.getThird()) {
			return owner.secondGroup.getSecond();
		} else if (component == owner.secondGroup.getSecond()) {
			return owner.secondGroup.getFirst();
		} else if (component == owner.secondGroup.getFirst()) {
			return owner.firstGroup.getThird();
		} else if (component == owner.firstGroup.getThird()) {
			return owner.firstGroup.getSecond();
		} else if (component == owner.firstGroup.getSecond()) {
			return owner.firstGroup.getFirst();
		} else if (component == owner.firstGroup.getFirst()) {
			// Going back from the first component wraps around to cancelButton.
			return owner.cancelButton;
		}
		// A component that is not in the ring sends focus to the first component.
		return owner.firstGroup.getFirst();
	}
	public final Component getComponentAfter(Container container,Component component) {
		if (component == owner.firstGroup.getFirst()) {
			return owner.firstGroup.getSecond();
		} else if (component == owner.firstGroup.getSecond()) {
			return owner.firstGroup.getThird();
		} else if (component == owner.firstGroup.getThird()) {
			return owner.secondGroup.getFirst();
		} else if (component == owner.secondGroup.getFirst()) {
			return owner.secondGroup.getSecond();
		} else if (component == owner.secondGroup.getSecond()) {
			return owner.secondGroup.getThird();
		} else if (component == owner.secondGroup.getThird()) {
			// A spinner takes focus through its editor's text field, so the editor is cast to
			// JSpinner.DefaultEditor; a spinner with another kind of editor makes this cast throw
			// ClassCastException.
			return ((JSpinner.DefaultEditor)owner.firstSpinner.getEditor()).getTextField();
		} else if (component == ((JSpinner.DefaultEditor)owner.firstSpinner.getEditor()).getTextField()) {
			return ((JSpinner.DefaultEditor)owner.secondSpinner.getEditor()).getTextField();
		} else if (component == ((JSpinner.DefaultEditor)owner.secondSpinner.getEditor()).getTextField()) {
			return ((JSpinner.DefaultEditor)owner.thirdSpinner.getEditor()).getTextField();
		} else if (component == ((JSpinner.DefaultEditor)owner.thirdSpinner.getEditor()).getTextField()) {
			// Going forward from the third spinner, focus enters the options only when leftOption
			// is visible; otherwise it goes to acceptButton.
			if (owner.leftOption.isVisible()) {
				return owner.leftOption;
			} else {
				return owner.acceptButton;
			}
		} else if (component == owner.leftOption) {
			return owner.middleOption;
		} else if (component == owner.middleOption) {
			return owner.rightOption;
		} else if (component == owner.rightOption) {
			return owner.acceptButton;
		} else if (component == owner.acceptButton) {
			return owner.cancelButton;
		} else if (component == owner.cancelButton) {
			return owner.firstGroup.getFirst();
		}
		return owner.firstGroup.getFirst();
	}
	
}
