package com.galberio.galberio.UI.signup.step2;

/**
 * Holds no members and carries no behaviour.
 */
class FragmentTutorial_$1
{
}
