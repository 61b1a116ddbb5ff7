package com.misalia.relution.model.policies;

import com.misalia.relution.R;

/**
 * The ethernet configuration of a policy. It carries only the uuid and the enabled flag.
 */
public class EthernetConfiguration extends PolicyConfiguration
{

    public EthernetConfiguration()
    {
        super(R.string.policy_ethernet_name);
    }

}
