/*
 * Label in the header font whose text is made white unless the debug flag or the light look is
 * set.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

public final class HeaderLabel extends JLabel {
   public HeaderLabel(LabelOwner owner, String text) {
      super(text);
      this.setFont(Fonts.getHeaderFont());
      if(!DebugFlag.enabled && !DisplaySettings.lightLook) {
         this.setForeground(Color.white);
      }

   }
}
