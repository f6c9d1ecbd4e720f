/*
 * Holds the tunnel detail screen's bound views as public final fields and declares the three
 * setters through which a screen hands in the values the layout shows. A concrete subclass passes
 * every view to the constructor and implements the setters, and the protected fields mConfig,
 * mInterfaceState and mTunnelData are where those setters can keep their values for the subclass's
 * bindings. Most config values come as a label and text pair. The rest are single texts, the peers
 * container and the switch.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import org.amnezia.awg.config.Config;
import org.amnezia.awg.widget.ToggleSwitch;

/**
 * The base of the tunnel detail screen's binding, as the data-binding compiler lays it out: the
 * layout's bound views in name order, the three variables and their setters. One observed field,
 * the tunnel.
 */
public abstract class TunnelDetailBindingBase extends ViewDataBinding {
    /**
     * Every view field is final and set once in the constructor, so a caller can keep a reference
     * for the binding's whole life; a field is null only if the subclass passed null for it.
     */
    public final TextView addressesLabel;
    public final TextView addressesText;
    public final TextView applicationsText;
    public final TextView cookieReplyPacketJunkSizeLabel;
    public final TextView cookieReplyPacketJunkSizeText;
    public final TextView dnsSearchDomainsLabel;
    public final TextView dnsSearchDomainsText;
    public final TextView dnsServersLabel;
    public final TextView dnsServersText;
    public final TextView initPacketJunkSizeLabel;
    public final TextView initPacketJunkSizeText;
    public final TextView initPacketMagicHeaderLabel;
    public final TextView initPacketMagicHeaderText;
    public final TextView interfaceNameText;
    public final TextView junkPacketCountLabel;
    public final TextView junkPacketCountText;
    public final TextView junkPacketMaxSizeLabel;
    public final TextView junkPacketMaxSizeText;
    public final TextView junkPacketMinSizeLabel;
    public final TextView junkPacketMinSizeText;
    public final TextView listenPortLabel;
    public final TextView listenPortText;
    public final TextView mtuLabel;
    public final TextView mtuText;
    /**
     * The only LinearLayout among the fields, so it is the one bound view here that holds child
     * views rather than text.
     */
    public final LinearLayout peersLayout;
    public final TextView publicKeyText;
    public final TextView responsePacketJunkSizeLabel;
    public final TextView responsePacketJunkSizeText;
    public final TextView responsePacketMagicHeaderLabel;
    public final TextView responsePacketMagicHeaderText;
    /**
     * Five label and text pairs, numbered I1 to I5, each set in the same way as the other pairs.
     */
    public final TextView specialJunkI1Label;
    public final TextView specialJunkI1Text;
    public final TextView specialJunkI2Label;
    public final TextView specialJunkI2Text;
    public final TextView specialJunkI3Label;
    public final TextView specialJunkI3Text;
    public final TextView specialJunkI4Label;
    public final TextView specialJunkI4Text;
    public final TextView specialJunkI5Label;
    public final TextView specialJunkI5Text;
    public final TextView transportPacketJunkSizeLabel;
    public final TextView transportPacketJunkSizeText;
    public final TextView transportPacketMagicHeaderLabel;
    public final TextView transportPacketMagicHeaderText;
    /**
     * The one field of the ToggleSwitch type; the rest are texts and the peers container.
     */
    public final ToggleSwitch tunnelSwitch;
    public final TextView underloadPacketMagicHeaderLabel;
    public final TextView underloadPacketMagicHeaderText;
    /**
     * These three start null until a setter stores a value, and they are protected so that the
     * subclass that implements the setters can read them when it binds.
     */
    protected Config mConfig;
    protected InterfaceStateHolder mInterfaceState;
    protected ObservableTunnel mTunnelData;

    /**
     * The parameters follow the field order one to one, sorted by name. Nearly all of them are
     * TextView, so a subclass that passes two of them in the wrong order still compiles and binds
     * the wrong view; a new view needs a field, a parameter and an assignment, all in the same
     * sorted place.
     */
    protected TunnelDetailBindingBase(View root,
            TextView addressesLabel,
            TextView addressesText,
            TextView applicationsText,
            TextView cookieReplyPacketJunkSizeLabel,
            TextView cookieReplyPacketJunkSizeText,
            TextView dnsSearchDomainsLabel,
            TextView dnsSearchDomainsText,
            TextView dnsServersLabel,
            TextView dnsServersText,
            TextView initPacketJunkSizeLabel,
            TextView initPacketJunkSizeText,
            TextView initPacketMagicHeaderLabel,
            TextView initPacketMagicHeaderText,
            TextView interfaceNameText,
            TextView junkPacketCountLabel,
            TextView junkPacketCountText,
            TextView junkPacketMaxSizeLabel,
            TextView junkPacketMaxSizeText,
            TextView junkPacketMinSizeLabel,
            TextView junkPacketMinSizeText,
            TextView listenPortLabel,
            TextView listenPortText,
            TextView mtuLabel,
            TextView mtuText,
            LinearLayout peersLayout,
            TextView publicKeyText,
            TextView responsePacketJunkSizeLabel,
            TextView responsePacketJunkSizeText,
            TextView responsePacketMagicHeaderLabel,
            TextView responsePacketMagicHeaderText,
            TextView specialJunkI1Label,
            TextView specialJunkI1Text,
            TextView specialJunkI2Label,
            TextView specialJunkI2Text,
            TextView specialJunkI3Label,
            TextView specialJunkI3Text,
            TextView specialJunkI4Label,
            TextView specialJunkI4Text,
            TextView specialJunkI5Label,
            TextView specialJunkI5Text,
            TextView transportPacketJunkSizeLabel,
            TextView transportPacketJunkSizeText,
            TextView transportPacketMagicHeaderLabel,
            TextView transportPacketMagicHeaderText,
            ToggleSwitch tunnelSwitch,
            TextView underloadPacketMagicHeaderLabel,
            TextView underloadPacketMagicHeaderText) {
        // The null is cast to Object so that the call picks the ViewDataBinding constructor that
        // takes an Object component, since a bare null would be ambiguous between overloads. The 1
        // is the number of observed local fields. ObservableTunnel.onStateChanged notifies
        // property 44, and this slot is where the subclass can listen for it.
        super((Object) null, root, 1);
        this.addressesLabel = addressesLabel;
        this.addressesText = addressesText;
        this.applicationsText = applicationsText;
        this.cookieReplyPacketJunkSizeLabel = cookieReplyPacketJunkSizeLabel;
        this.cookieReplyPacketJunkSizeText = cookieReplyPacketJunkSizeText;
        this.dnsSearchDomainsLabel = dnsSearchDomainsLabel;
        this.dnsSearchDomainsText = dnsSearchDomainsText;
        this.dnsServersLabel = dnsServersLabel;
        this.dnsServersText = dnsServersText;
        this.initPacketJunkSizeLabel = initPacketJunkSizeLabel;
        this.initPacketJunkSizeText = initPacketJunkSizeText;
        this.initPacketMagicHeaderLabel = initPacketMagicHeaderLabel;
        this.initPacketMagicHeaderText = initPacketMagicHeaderText;
        this.interfaceNameText = interfaceNameText;
        this.junkPacketCountLabel = junkPacketCountLabel;
        this.junkPacketCountText = junkPacketCountText;
        this.junkPacketMaxSizeLabel = junkPacketMaxSizeLabel;
        this.junkPacketMaxSizeText = junkPacketMaxSizeText;
        this.junkPacketMinSizeLabel = junkPacketMinSizeLabel;
        this.junkPacketMinSizeText = junkPacketMinSizeText;
        this.listenPortLabel = listenPortLabel;
        this.listenPortText = listenPortText;
        this.mtuLabel = mtuLabel;
        this.mtuText = mtuText;
        this.peersLayout = peersLayout;
        this.publicKeyText = publicKeyText;
        this.responsePacketJunkSizeLabel = responsePacketJunkSizeLabel;
        this.responsePacketJunkSizeText = responsePacketJunkSizeText;
        this.responsePacketMagicHeaderLabel = responsePacketMagicHeaderLabel;
        this.responsePacketMagicHeaderText = responsePacketMagicHeaderText;
        this.specialJunkI1Label = specialJunkI1Label;
        this.specialJunkI1Text = specialJunkI1Text;
        this.specialJunkI2Label = specialJunkI2Label;
        this.specialJunkI2Text = specialJunkI2Text;
        this.specialJunkI3Label = specialJunkI3Label;
        this.specialJunkI3Text = specialJunkI3Text;
        this.specialJunkI4Label = specialJunkI4Label;
        this.specialJunkI4Text = specialJunkI4Text;
        this.specialJunkI5Label = specialJunkI5Label;
        this.specialJunkI5Text = specialJunkI5Text;
        this.transportPacketJunkSizeLabel = transportPacketJunkSizeLabel;
        this.transportPacketJunkSizeText = transportPacketJunkSizeText;
        this.transportPacketMagicHeaderLabel = transportPacketMagicHeaderLabel;
        this.transportPacketMagicHeaderText = transportPacketMagicHeaderText;
        this.tunnelSwitch = tunnelSwitch;
        this.underloadPacketMagicHeaderLabel = underloadPacketMagicHeaderLabel;
        this.underloadPacketMagicHeaderText = underloadPacketMagicHeaderText;
    }

    /**
     * The base class declares no other way to set the three values; how and when each one reaches
     * the views is up to the subclass.
     */
    public abstract void setConfig(Config config);

    public abstract void setInterfaceState(InterfaceStateHolder interfaceState);

    /**
     * The tunnel passed here is the value that the single observed slot can follow, so its state
     * changes can refresh the screen without this setter being called again.
     */
    public abstract void setTunnelData(ObservableTunnel tunnelData);
}
