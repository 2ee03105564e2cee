package pager;

/**
 * A page of the save screen's carousel: one of the 16 levels a new profile can take.
 */
public class ProfilePage extends ProfileListHolder {
}
