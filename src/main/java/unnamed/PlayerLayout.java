/*
 * Places a panel's six children at fixed pixel offsets: two optional top items in one row, a large
 * area below them, and a bottom row of one wide control and two square ones. The size queries
 * measure the visible children and add the container insets. layoutContainer measures again only
 * if neither size query has run yet.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class PlayerLayout implements LayoutManager {
   private int minimumWidth = 0;
   private int minimumHeight = 0;
   private int maximumWidth = 0;
   private int preferredHeight = Spacing.first + Spacing.second;
   /**
    * Cleared by either size query and never set again here, so layoutContainer re-measures only
    * before the first query.
    */
   private boolean sizesDirty = true;

   public PlayerLayout(SamplePlayerPanel panel) {
   }

   public final void addLayoutComponent(String name, Component component) {
   }

   public final void removeLayoutComponent(Component component) {
   }

   private final void computeComponentSizes(Container container) {
      int componentCount = container.getComponentCount();

      int i;
      Component component;
      for(i = 0; i < componentCount; ++i) {
         if((component = container.getComponent(i)).isVisible()) {
            this.maximumWidth = Math.max(this.maximumWidth, component.getPreferredSize().width);
         }
      }

      // Counts every child, hidden or not: with six children the preferred height is six times
      // Spacing.first + Spacing.second.
      this.preferredHeight = (Spacing.first + Spacing.second) * componentCount;
      this.minimumWidth = 0;
      this.minimumHeight = 0;

      for(i = 0; i < componentCount; ++i) {
         if((component = container.getComponent(i)).isVisible()) {
            this.minimumWidth = Math.max(component.getMinimumSize().width, this.minimumWidth);
            this.minimumHeight = Math.max(component.getMinimumSize().height, this.minimumHeight);
         }
      }

   }

   public final Dimension preferredLayoutSize(Container container) {
      Dimension dimension = new Dimension(0, 0);
      this.computeComponentSizes(container);
      Insets insets = container.getInsets();
      dimension.width = this.maximumWidth + insets.left + insets.right;
      dimension.height = this.preferredHeight + insets.top + insets.bottom;
      this.sizesDirty = false;
      return dimension;
   }

   /**
    * Reports the minimums stored by the last computeComponentSizes call without measuring again;
    * before any call they are zero, so only the insets count.
    */
   public final Dimension minimumLayoutSize(Container container) {
      Dimension dimension = new Dimension(0, 0);
      Insets insets = container.getInsets();
      dimension.width = this.minimumWidth + insets.left + insets.right;
      dimension.height = this.minimumHeight + insets.top + insets.bottom;
      this.sizesDirty = false;
      return dimension;
   }

   /**
    * Needs at least six children, since indexes 0 to 5 are fetched directly and getComponent
    * throws for a missing index.
    */
   public final void layoutContainer(Container container) {
      Insets insets = container.getInsets();
      int width = container.getSize().width - (insets.left + insets.right);
      int height = container.getSize().height - (insets.top + insets.bottom);
      if(this.sizesDirty) {
         this.computeComponentSizes(container);
      }

      Component component;
      if((component = container.getComponent(0)).isVisible()) {
         component.setBounds(10, 5, width - 65 - 10, 30);
      }

      if((component = container.getComponent(1)).isVisible()) {
         component.setBounds(width - 65, 5, 60, 30);
      }

      // With a 400 by 300 inner area, child 2 is 243 tall, leaving room for the bottom row at y
      // 263, where child 3 spans x 5 to 322 and 32-pixel squares sit at x 330 and 363.
      container.getComponent(2).setBounds(5, 5, width - 10, height - 52 - 5);
      container.getComponent(3).setBounds(5, height - 37, width - 83, 32);
      container.getComponent(4).setBounds(width - 70, height - 37, 32, 32);
      container.getComponent(5).setBounds(width - 37, height - 37, 32, 32);
   }

   public final String toString() {
      return this.getClass().getName();
   }
}
