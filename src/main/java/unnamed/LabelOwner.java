package unnamed;

// A dialog whose groups are titled by HeaderLabels.
public interface LabelOwner
{
}
