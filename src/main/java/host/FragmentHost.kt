package host

/** An activity whose layout has child_fragment_container for pushed gallery fragments. */
interface FragmentHost
