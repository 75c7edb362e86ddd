/*
 * Gathers int arrays of attribute resource IDs under one holder class that has no behaviour of its
 * own. Four fields alias generated R.styleable arrays, and the rest are literal arrays. Several of
 * the literal arrays are empty, and several share values with other arrays. Code that reads
 * attributes with one of these arrays gets each result back by position. An element's index
 * therefore carries its meaning to every reader, and reordering, inserting or removing a value
 * shifts what each reader finds at each index.
 */
package app.attrs;

import jp.co.minetro.epossupportapp.R;

/**
 * Holds only public static final int arrays, each built once when the class loads. Final fixes the
 * reference but not the elements, so every reader shares whatever the array holds, and no caller
 * should write into one.
 */
public final class AttributeIds {
  /**
   * Refers to the same array object as R.styleable.CustomZXingScannerView, not a copy. The
   * generated R.styleable index constants for that styleable therefore apply to this field
   * unchanged.
   */
  public static final int[] scannerViewAttrs = R.styleable.CustomZXingScannerView;

  /**
   * Aliases R.styleable.CustomPinEntryEditText in the same way, so its generated index constants
   * stay valid here.
   */
  public static final int[] pinEntryEditText = R.styleable.CustomPinEntryEditText;

  /**
   * Aliases R.styleable.CustomFixCostPanelView, so the field name and the styleable name differ
   * but the array is the same object.
   */
  public static final int[] FixCostPanel = R.styleable.CustomFixCostPanelView;

  /**
   * Aliases R.styleable.CustomChartView; use that styleable's generated indices with this field.
   */
  public static final int[] CustomChartView = R.styleable.CustomChartView;

  /**
   * Every non-empty literal array in this class lists its values in ascending order, which
   * attribute lookups from an array expect, so keep that order when adding a value. Result index i
   * matches element i: here index 0 reads 2130968958 and index 5 reads 2130969152.
   */
  public static final int[] ActionBar = {
      2130968958, 2130968959, 2130969144, 2130969146, 2130969149, 2130969152
  };

  /**
   * Zero-length array written with an empty initialiser. Reading attributes with it gives a result
   * with nothing to index.
   */
  public static final int[] ActionBarLayout = {
      
  };

  public static final int[] ActionMenuItemView = {
      16842931
  };

  public static final int[] ActionMenuView = {
      16843071
  };

  /**
   * Building the array with new int[0] gives the same kind of zero-length array as the empty
   * braces used elsewhere, and the two forms behave alike.
   */
  public static final int[] ActionMode = new int[0];

  public static final int[] ActionProvider = {
      2130968632, 2130968639, 2130968741, 2130968928, 2130969278, 2130969360
  };

  public static final int[] ActivityChooserView = {
      2130968884, 2130968960
  };

  public static final int[] AdsAttrs = {
      
  };

  /**
   * Holds the same six values as RecycleListView, but the two are separate array objects, so
   * changing one leaves the other as it is.
   */
  public static final int[] CompoundButton = {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  public static final int[] DrawerArrowToggle = {
      16842960, 16843161
  };

  public static final int[] ExtendedFloatingActionButton = {
      16843161, 16843849, 16843850, 16843851
  };

  public static final int[] FloatingActionButton = {
      
  };

  public static final int[] FlowLayout = {
      2130969263, 2130969264, 2130969266, 2130969267
  };

  public static final int[] FontFamily = {
      2130969063, 2130969064
  };

  public static final int[] FontFamilyFont = {
      16843033, 2130969255, 2130969348, 2130969349
  };

  public static final int[] ForegroundLinearLayout = {
      16843074, 2130969345, 2130969346, 2130969347
  };

  /**
   * Its first value, 16842804, also opens MaterialCheckBox and ShapeAppearanceOverlay, so one
   * attribute can sit at index 0 of several arrays.
   */
  public static final int[] FragmentContainerView = {
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };

  public static final int[] GenderProgressBar = {
      
  };

  public static final int[] GradientColor = {
      
  };

  public static final int[] GradientColorItem = {
      2130968624, 2130968625, 2130968972
  };

  public static final int[] LinearLayoutCompat = {
      2130969150, 2130969202, 2130969245
  };

  public static final int[] LinearLayoutCompat_Layout = {
      2130968633, 2130968643, 2130968645, 2130969143, 2130969159
  };

  public static final int[] MenuGroup = {
      
  };

  public static final int[] MenuItem = {
      
  };

  public static final int[] MenuView = {
      
  };

  public static final int[] GravityLinearLayout = {
      
  };

  public static final int[] Bomber = {
      2130968617
  };

  /**
   * The run skips 2130968819, so positions stop matching offsets from the first value. Indices 0
   * to 8 read 2130968810 through 2130968818, index 9 reads 2130968820 and index 10 reads
   * 2130968829.
   */
  public static final int[] Frame = {
      2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816,
      2130968817, 2130968818, 2130968820, 2130968829
  };

  public static final int[] SquareLayout = {
      
  };

  public static final int[] RippleDrawableColor = {
      
  };

  public static final int[] ScrimInsetsFrameLayout = {
      2130968706, 2130968723, 2130968724, 2130968725, 2130969243, 2130969244
  };

  public static final int[] SearchView = {
      
  };

  public static final int[] ShapeableImageView = {
      2130969008, 2130969009
  };

  public static final int[] SignInButton = {
      16843173, 16843551, 2130968618
  };

  public static final int[] SlidingTabIndicator = {
      16843015, 2130968685, 2130968692, 2130968693
  };

  /**
   * Shares a long ascending run with Spinner, but this array also includes 2130968773 and ends
   * with 2130969062. Equal values can therefore sit at different indices in the two arrays.
   */
  public static final int[] SlidingTabItem = {
      16842948, 16843039, 16843040, 16843071, 16843072, 2130968647, 2130968648, 2130968702,
      2130968773, 2130968774, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016,
      2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025,
      2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034,
      2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043,
      2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969052, 2130969053,
      2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969062
  };

  public static final int[] SnackbarLayout = {
      2130968775, 2130968863
  };

  /**
   * Begins with many more small values than SlidingTabItem before the shared run. For example,
   * 2130968647 sits at index 5 there but later here, so indices from one array don't carry over to
   * the other.
   */
  public static final int[] Spinner = {
      16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
      16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
      16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968647,
      2130968648, 2130968702, 2130968774, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015,
      2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024,
      2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033,
      2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042,
      2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969052,
      2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059
  };

  public static final int[] StateListDrawable = {
      2130968997, 2130969268
  };

  public static final int[] StateListDrawableItem = {
      16842931, 2130969005, 2130969006, 2130969007, 2130969051, 2130969060, 2130969061
  };

  public static final int[] SwitchCompat = {
      2130968703
  };

  public static final int[] SwitchIconView = {
      2130968961, 2130968964, 2130968968, 2130969153
  };

  public static final int[] TabItem = {
      2130968881, 2130968937, 2130968970
  };

  public static final int[] TextAppearance = {
      2130968679, 2130968830, 2130968873, 2130968874, 2130968875, 2130968876
  };

  public static final int[] TextInputLayout = {
      2130968760, 2130968761, 2130968929, 2130969167, 2130969248
  };

  public static final int[] Toolbar = {
      2130968789, 2130968969, 2130968971, 2130968998
  };

  public static final int[] TouchFrameLayout = {
      
  };

  public static final int[] VectorDrawableCompat = {
      
  };

  public static final int[] View = {
      2130968860, 2130968893, 2130968934, 2130969237, 2130969241
  };

  public static final int[] ViewBackgroundHelper = {
      2130968649, 2130968650
  };

  public static final int[] ViewStubCompat = {
      
  };

  /**
   * Its single value equals index 0 of ViewBackgroundHelper, in a separate one-element array.
   */
  public static final int[] AppBarLayout = {
      2130968649
  };

  public static final int[] AppBarLayout_LayoutParams = {
      2130968990, 2130969069
  };

  public static final int[] AppBarLayoutStates = {
      2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920
  };

  public static final int[] AppBarLayout_Layout = {
      
  };

  public static final int[] BackgroundStyle = {
      16843017, 16843264, 2130968924
  };

  public static final int[] BadgeView = {
      16842755, 16842960, 16842961
  };

  public static final int[] BottomAppBar = {
      16842755, 16842961
  };

  public static final int[] BottomNavigationView = {
      
  };

  public static final int[] BoxParams = {
      16843173, 16844052
  };

  public static final int[] Carousel = {
      2130968819, 2130968821, 2130968822, 2130968823, 2130968824, 2130968827, 2130968828
  };

  public static final int[] Chip = {
      16842948
  };

  public static final int[] ChipGroup = {
      
  };

  public static final int[] CollapsingToolbarLayout = {
      16842931, 16842996, 16842997, 16843137
  };

  /**
   * Combine and Constraint each hold this same single value, 2130969070, in arrays of their own.
   */
  public static final int[] CollapsingToolbarLayout_LayoutParams = {
      2130969070
  };

  public static final int[] Combine = {
      2130969070
  };

  public static final int[] Constraint = {
      2130969070
  };

  /**
   * Shares its last two values with ExtendedFloatingActionButton_Behavior_Layout and differs only
   * at index 0, where it has 2130969074 and that array has 2130969073.
   */
  public static final int[] Constraint_Layout = {
      2130969074, 2130969076, 2130969077
  };

  public static final int[] Divider = {
      2130969078, 2130969079, 2130969080, 2130969081, 2130969082
  };

  public static final int[] DrawerLayoutStates = {
      2130969075
  };

  public static final int[] DrawerLayout_Layout = {
      2130969072
  };

  public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {
      2130969073, 2130969076, 2130969077
  };

  public static final int[] FirstBaseline = {
      2130969071
  };

  public static final int[] Fragment = {
      16843436, 16843437
  };

  /**
   * Has no values in common with FragmentContainerView despite the similar name, so neither
   * array's indices apply to the other.
   */
  public static final int[] FragmentContainerView2 = {
      2130968732, 2130968954, 2130968955
  };

  public static final int[] FragmentEnterTransition = {
      2130969098
  };

  public static final int[] FragmentExitTransition = {
      2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
      2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117,
      2130969118
  };

  public static final int[] FragmentNavigator = {
      2130968634, 2130968635, 2130968636, 2130968637
  };

  public static final int[] Grid = {
      2130969121, 2130969122, 2130969123, 2130969124, 2130969125
  };

  public static final int[] Layout = {
      
  };

  /**
   * Its index 1 value, 2130969244, is index 5 of ScrimInsetsFrameLayout.
   */
  public static final int[] Marquee = {
      2130968705, 2130969244
  };

  public static final int[] MaterialAlertDialog = {
      
  };

  public static final int[] MaterialAlertDialogTheme = {
      
  };

  public static final int[] MaterialButton = {
      
  };

  /**
   * Its index 1 value, 2130969373, is also the only element of MaterialCalendar and of
   * SearchView2.
   */
  public static final int[] MaterialButtonToggleGroup = {
      2130968692, 2130969373
  };

  public static final int[] MaterialCalendar = {
      2130969373
  };

  public static final int[] MaterialCalendarItem = {
      2130969229, 2130969232
  };

  /**
   * Equals MaterialCheckBox without its first value, so each shared value moves down one index:
   * 2130969068 is index 1 here and index 2 there.
   */
  public static final int[] MaterialCardView = {
      16844159, 2130969068
  };

  public static final int[] MaterialCheckBox = {
      16842804, 16844159, 2130969068
  };

  public static final int[] MaterialRadioButton = {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };

  public static final int[] MaterialSwitch = {
      
  };

  public static final int[] MaterialTextAppearance = {
      
  };

  public static final int[] MaterialTextView = {
      2130968967, 2130969350
  };

  public static final int[] MenuItemImpl = {
      
  };

  /**
   * Holds the consecutive run 2130969180 through 2130969197, so index i reads 2130969180 plus i.
   */
  public static final int[] Motion = {
      2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
      2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
      2130969196, 2130969197
  };

  public static final int[] MotionHelper = {
      16843126, 16843465, 2130969161
  };

  public static final int[] MotionLabel = {
      2130969262
  };

  public static final int[] MotionLayout = {
      2130969163, 2130969171
  };

  public static final int[] MotionScene = {
      
  };

  public static final int[] MotionTelltales = {
      2130968962
  };

  public static final int[] NavigationBarView = {
      2130968655
  };

  public static final int[] NavigationRailView = {
      
  };

  /**
   * The run skips 2130968797. Indices 0 to 4 read 2130968792 through 2130968796, and indices 5 to
   * 9 read 2130968798 through 2130968802.
   */
  public static final int[] NavigationView = {
      2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968798, 2130968799,
      2130968800, 2130968801, 2130968802
  };

  public static final int[] OnClick = {
      2130968689, 2130968767, 2130969219
  };

  public static final int[] OnSwipe = {
      2130969246, 2130969247
  };

  public static final int[] PopupWindow = {
      16843039, 2130968610, 2130968620, 2130968638, 2130968860, 2130969141
  };

  public static final int[] PopupWindowBackgroundState = {
      16842930, 16843126, 16843131, 16843362, 2130969200
  };

  /**
   * Same contents as CompoundButton, kept as a separate array.
   */
  public static final int[] RecycleListView = {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  /**
   * Its single value is index 1 of DrawerArrowToggle and index 0 of ExtendedFloatingActionButton.
   */
  public static final int[] RecyclerView = {
      16843161
  };

  public static final int[] ScrollingViewBehavior_Layout = {
      2130968665, 2130968733, 2130968844, 2130969065, 2130969216, 2130969240, 2130969367
  };

  public static final int[] SearchBar = {
      
  };

  public static final int[] SearchView2 = {
      2130969373
  };

  public static final int[] Section = {
      16842754, 16842994, 16843087
  };

  /**
   * The run skips 2130969306, so index 21 reads 2130969305 and index 22 reads 2130969307.
   */
  public static final int[] SectionGridItem = {
      2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
      2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
      2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309
  };

  public static final int[] SectionGridLayout = {
      
  };

  public static final int[] ShapeAppearance = {
      
  };

  public static final int[] ShapeAppearanceOverlay = {
      16842804, 2130968870, 2130968871
  };

  public static final int[] SignInButton2 = {
      2130968825, 2130968826
  };

  public static final int[] Slider = {
      
  };

  public static final int[] Snackbar = {
      16842752, 16842970, 2130969164, 2130969169, 2130969339
  };

  public static final int[] StateSet = {
      16842964, 2130968641, 2130968642
  };

  /**
   * Its single value is also the only element of Chip and index 0 of both SlidingTabItem and
   * Spinner.
   */
  public static final int[] State = {
      16842948
  };

  public static final int[] SwipeRefreshLayout = {
      16842960, 16842994, 16842995
  };

  /**
   * Holds the consecutive run 2130969376 through 2130969382, so index i reads 2130969376 plus i.
   */
  public static final int[] Switch = {
      2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382
  };

  /**
   * Together with Transition and TransitionOverride, this array covers 2130969396 through
   * 2130969405 with each value in exactly one array. This one holds 396, 397, 399 and 402 of that
   * range.
   */
  public static final int[] Transform = {
      2130969396, 2130969397, 2130969399, 2130969402
  };

  /**
   * Takes 2130969398, 2130969400 and 2130969403 to 2130969405 from that shared range.
   */
  public static final int[] Transition = {
      2130969398, 2130969400, 2130969403, 2130969404, 2130969405
  };

  /**
   * Holds the one value of that range, 2130969401, that neither Transform nor Transition lists.
   */
  public static final int[] TransitionOverride = {
      2130969401
  };

}
