package com.mivorio.dev245803.app275736;

import java.util.List;

public interface RuleListener {
     /**
      * Ranks the candidate apps by the share history. Their element types are not declared.
      */
     void rank(List apps, List history);
}
