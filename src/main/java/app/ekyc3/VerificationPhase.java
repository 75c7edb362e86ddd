/*
 * Phases of a capture sequence that answer capability queries and name their successor, which
 * stops at FACE_FRAME_OFF and at END. Most answers come from ordinal switches, so reordering or
 * inserting constants changes behavior.
 */
package app.ekyc3;

public enum VerificationPhase implements ScreenCapabilities {
  START,
  ANIMATION,
  SHOW_TOAST,
  FACE_FRAME_OFF,
  FACE_FRAME_ON,
  FLASH_START,
  FRAME_CYAN,
  FRAME_BLACK,
  FRAME_RANDOM,
  FLASH_END,
  SEND,
  END;

  private VerificationPhase() {
  }

  @Override
  public final boolean isFinished() {
    // Returns true for SHOW_TOAST through FRAME_RANDOM (ordinals 2 to 8) and false for the rest.
    switch (ordinal()) {
      case 2: {
        return true;
      }

      case 3: {
        return true;
      }

      case 4: {
        return true;
      }

      case 5: {
        return true;
      }

      case 6: {
        return true;
      }

      case 7: {
        return true;
      }

      case 8: {
        return true;
      }

      default: {
        return false;
      }
    }
  }

  @Override
  public final boolean isDone() {
    return (this == FACE_FRAME_ON);
  }

  @Override
  public final boolean isLoading() {
    return false;
  }

  @Override
  public final boolean isReadable() {
    return (this == ANIMATION);
  }

  @Override
  public final boolean isVisible() {
    // Case 9 falls through to the final return, so this is true for ordinals 3, 4, 6, 7, 8 and 9.
    // FLASH_START (5) is not visible.
    switch (ordinal()) {
      default: {
        return false;
      }

      case 3: {
        return true;
      }

      case 4: {
        return true;
      }

      case 6: {
        return true;
      }

      case 7: {
        return true;
      }

      case 8: {
        return true;
      }

      case 9:
    }
    return true;
  }

  @Override
  public final boolean isEnabled() {
    return (this == SEND);
  }

  @Override
  public final boolean isSkippable() {
    return (this == FACE_FRAME_OFF);
  }

  @Override
  public final boolean isRequired() {
    return (this == SHOW_TOAST);
  }

  @Override
  public final boolean isCancelable() {
    // Only END (ordinal 11) is cancelable.
    return (ordinal() == 11);
  }

  @Override
  public final ScreenCapabilities nextStep() {
    // FACE_FRAME_OFF and END return themselves. For example, START goes to ANIMATION, then
    // SHOW_TOAST, then FACE_FRAME_OFF, and stays there. No constant names FACE_FRAME_ON as its
    // successor. From FACE_FRAME_ON the chain runs through FLASH_START and the frames to SEND and
    // END.
    switch (ordinal()) {
      case 0: {
        return ANIMATION;
      }

      case 1: {
        return SHOW_TOAST;
      }

      case 2: {
        return FACE_FRAME_OFF;
      }

      case 3: {
        return this;
      }

      case 4: {
        return FLASH_START;
      }

      case 5: {
        return FRAME_CYAN;
      }

      case 6: {
        return FRAME_BLACK;
      }

      case 7: {
        return FRAME_RANDOM;
      }

      case 8: {
        return FLASH_END;
      }

      case 9: {
        return SEND;
      }

      case 10: {
        return END;
      }

      case 11: {
        return this;
      }
    }

    // This is reached only by a constant that has no case above.
    throw new IllegalArgumentException("Unknown flow = " + this);
  }
}
