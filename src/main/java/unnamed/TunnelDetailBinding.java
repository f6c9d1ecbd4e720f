/*
 * Fills the tunnel detail screen from three inputs. A Config supplies the interface texts, the
 * visibilities and the inflated peer rows. An interface state holder feeds the tunnel switch's
 * listener. An observed tunnel supplies the name and the switch position. Each setter, and each
 * observed tunnel property change routed through onFieldChange, ORs a bit into mDirtyFlags and
 * asks for a rebind. executeBindings then takes and clears those bits under the lock and updates
 * only the views whose masks they hit, while the constructor and invalidateAll start from bit 32
 * so their pass rebuilds the whole screen and attaches the click handlers.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.amnezia.awg.backend.Tunnel;
import org.amnezia.awg.config.Attribute;
import org.amnezia.awg.config.Config;
import org.amnezia.awg.config.InetNetwork;
import org.amnezia.awg.config.Interface;
import org.amnezia.awg.config.Peer;
import org.amnezia.awg.crypto.Key;
import org.amnezia.awg.crypto.KeyPair;
import org.amnezia.awg.widget.ToggleSwitch;

/**
 * Binds a tunnel's Config, InterfaceStateHolder and ObservableTunnel to the detail screen. Pending
 * work is kept as bits in mDirtyFlags. Bit 1 means a new tunnel or the whole tunnel changed. Bit
 * 2 is the config, bit 4 the interface state, bit 8 a tunnel change that affects the switch, and
 * bit 16 a tunnel change that affects the name. Bit 32 forces everything on the first bind.
 */
public final class TunnelDetailBinding extends TunnelDetailBindingBase {
    /**
     * View ids with no bound value are mapped to array slots 48 to 54, after the 48 bound views in
     * slots 0 to 47. The array size of 55 passed to mapBindings must cover slot 54.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Peer list that the rows in peersLayout were last built from. executeBindings compares the
     * next list against it by reference, and stores the new list only after the config views have
     * been written.
     */
    public List mPeers;
    /**
     * Layout id that the current peer rows were inflated with. It starts at 0, and a resource id
     * is never 0, so the first pass that carries config bits rebuilds the rows.
     */
    public int mPeersLayoutId;
    /**
     * Switch listener created on the first pass that has bit 4 or 32 and a non-null interface
     * state. It is then kept and given a new target on later passes, so the switch keeps the same
     * listener object.
     */
    public InterfaceStateListener mInterfaceListener;
    /**
     * Click handler created on the first bit-32 pass and then shared by every clickable text view.
     */
    public ClickHandler mClickListener;
    /**
     * All bits are set until the constructor narrows them to 32, so hasPendingBindings() reports pending work from
     * the moment the object exists.
     */
    public long mDirtyFlags = -1;

    static {
        // The slot numbers stored here are read back in the private constructor, so changing a
        // slot means changing the matching cast there as well.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.beluga.vpn.R.id.tunnel_detail_card, 48);
        sparseIntArray.put(com.beluga.vpn.R.id.interface_title, 49);
        sparseIntArray.put(com.beluga.vpn.R.id.interface_name_label, 50);
        sparseIntArray.put(com.beluga.vpn.R.id.public_key_label, 51);
        sparseIntArray.put(com.beluga.vpn.R.id.listen_port_mtu_barrier, 52);
        sparseIntArray.put(com.beluga.vpn.R.id.amnezia_barrier, 53);
        sparseIntArray.put(com.beluga.vpn.R.id.applications_label, 54);
    }

    /**
     * Builds the 55-slot view array from the inflated root and hands it to the private
     * constructor, so every view lookup happens before any field is assigned.
     */
    public TunnelDetailBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 55, null, sViewsWithIds));
    }

    /**
     * Pulls each view out of its slot and passes them to the base class in the order its
     * constructor declares. The slot numbers here and the argument order there must agree; a slot
     * holding the wrong view type fails the cast with a ClassCastException, and a swapped slot of
     * the same type binds values to the wrong view.
     */
    private TunnelDetailBinding(View root, Object[] bindings) {
        super(root, (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[46],
                (TextView) bindings[24], (TextView) bindings[25], (TextView) bindings[8], (TextView) bindings[9],
                (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[20], (TextView) bindings[21],
                (TextView) bindings[28], (TextView) bindings[29], (TextView) bindings[2], (TextView) bindings[14],
                (TextView) bindings[15], (TextView) bindings[18], (TextView) bindings[19], (TextView) bindings[16],
                (TextView) bindings[17], (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[12],
                (TextView) bindings[13], (LinearLayout) bindings[47], (TextView) bindings[3],
                (TextView) bindings[22], (TextView) bindings[23], (TextView) bindings[30], (TextView) bindings[31],
                (TextView) bindings[36], (TextView) bindings[37], (TextView) bindings[38], (TextView) bindings[39],
                (TextView) bindings[40], (TextView) bindings[41], (TextView) bindings[42], (TextView) bindings[43],
                (TextView) bindings[44], (TextView) bindings[45], (TextView) bindings[26], (TextView) bindings[27],
                (TextView) bindings[34], (TextView) bindings[35], (ToggleSwitch) bindings[1],
                (TextView) bindings[32], (TextView) bindings[33]);
        Barrier amneziaBarrier = (Barrier) bindings[53];
        TextView applicationsLabel = (TextView) bindings[54];
        TextView interfaceNameLabel = (TextView) bindings[50];
        MaterialTextView interfaceTitle = (MaterialTextView) bindings[49];
        Barrier listenPortMtuBarrier = (Barrier) bindings[52];
        TextView publicKeyLabel = (TextView) bindings[51];
        MaterialCardView tunnelDetailCard = (MaterialCardView) bindings[48];
        // Tags on the bound views are cleared once each view is held in a field.
        addressesLabel.setTag(null);
        addressesText.setTag(null);
        applicationsText.setTag(null);
        cookieReplyPacketJunkSizeLabel.setTag(null);
        cookieReplyPacketJunkSizeText.setTag(null);
        dnsSearchDomainsLabel.setTag(null);
        dnsSearchDomainsText.setTag(null);
        dnsServersLabel.setTag(null);
        dnsServersText.setTag(null);
        initPacketJunkSizeLabel.setTag(null);
        initPacketJunkSizeText.setTag(null);
        initPacketMagicHeaderLabel.setTag(null);
        initPacketMagicHeaderText.setTag(null);
        interfaceNameText.setTag(null);
        junkPacketCountLabel.setTag(null);
        junkPacketCountText.setTag(null);
        junkPacketMaxSizeLabel.setTag(null);
        junkPacketMaxSizeText.setTag(null);
        junkPacketMinSizeLabel.setTag(null);
        junkPacketMinSizeText.setTag(null);
        listenPortLabel.setTag(null);
        listenPortText.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        mtuLabel.setTag(null);
        mtuText.setTag(null);
        peersLayout.setTag(null);
        publicKeyText.setTag(null);
        responsePacketJunkSizeLabel.setTag(null);
        responsePacketJunkSizeText.setTag(null);
        responsePacketMagicHeaderLabel.setTag(null);
        responsePacketMagicHeaderText.setTag(null);
        specialJunkI1Label.setTag(null);
        specialJunkI1Text.setTag(null);
        specialJunkI2Label.setTag(null);
        specialJunkI2Text.setTag(null);
        specialJunkI3Label.setTag(null);
        specialJunkI3Text.setTag(null);
        specialJunkI4Label.setTag(null);
        specialJunkI4Text.setTag(null);
        specialJunkI5Label.setTag(null);
        specialJunkI5Text.setTag(null);
        transportPacketJunkSizeLabel.setTag(null);
        transportPacketJunkSizeText.setTag(null);
        transportPacketMagicHeaderLabel.setTag(null);
        transportPacketMagicHeaderText.setTag(null);
        tunnelSwitch.setTag(null);
        underloadPacketMagicHeaderLabel.setTag(null);
        underloadPacketMagicHeaderText.setTag(null);
        // Ties this binding to the root view so the binding can be found again from that view.
        setRootTag(root);
        synchronized (this) {
            // Bit 32 is part of every mask tested in executeBindings, and it is the only bit that attaches the
            // click handlers. The first bind therefore fills every view and wires every listener.
            // Clearing it here would leave the screen empty until a setter runs.
            this.mDirtyFlags = 32L;
        }
        // Schedules the first executeBindings pass instead of running it here. A setter called
        // before that pass only ORs its bit into the 32 already set, so it is folded into the same
        // full pass.
        requestRebind();
    }

    /**
     * Runs one binding pass. It reads the three inputs, derives texts and visibilities from the
     * config when bit 2 or 32 is set, reads the tunnel for bits 1, 8, 16 or 32, and writes only to
     * views whose mask matches. Values from a branch that did not run are placeholders (null or 0)
     * and are never written, because each write is gated by the same mask as the branch that
     * computed it.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Bits are copied and cleared in one locked step. A setter that runs while this pass is
        // writing views leaves its bit for the next pass instead of having it wiped out.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Each setter stores its field before taking the lock to set its bit. A bit taken above
        // therefore comes with the value it stands for already visible here.
        Config config = this.mConfig;
        InterfaceStateHolder interfaceState = this.mInterfaceState;
        ObservableTunnel tunnel = this.mTunnelData;
        // 0x22: the config changed or everything is rebound
        long configChanged = dirtyFlags & 0x22L;
        Interface _interface;
        List<Peer> peers;
        Set<String> includedApplications;
        Set<String> dnsSearchDomains;
        Set<InetNetwork> addresses;
        Set<InetAddress> dnsServers;
        boolean includedApplicationsEmpty;
        int dnsServersVisibility;
        Optional<Integer> junkPacketMaxSize;
        Optional<String> underloadPacketMagicHeader;
        String publicKeyBase64;
        Optional<String> specialJunkI4;
        Optional<String> specialJunkI1;
        Optional<String> specialJunkI5;
        Optional<Integer> cookieReplyPacketJunkSize;
        Optional<String> initPacketMagicHeader;
        Optional<Integer> transportPacketJunkSize;
        Optional<String> transportPacketMagicHeader;
        Optional<Integer> mtu;
        Optional<String> specialJunkI2;
        Optional<Integer> responsePacketJunkSize;
        Optional<String> responsePacketMagicHeader;
        Optional<Integer> junkPacketCount;
        Optional<Integer> junkPacketMinSize;
        Optional<String> specialJunkI3;
        Optional<Integer> listenPort;
        Optional<Integer> initPacketJunkSize;
        int addressesVisibility;
        int cookieReplyPacketJunkSizeVisibility;
        int dnsSearchDomainsVisibility;
        int initPacketJunkSizeVisibility;
        int initPacketMagicHeaderVisibility;
        int junkPacketCountVisibility;
        int junkPacketMaxSizeVisibility;
        int junkPacketMinSizeVisibility;
        int listenPortVisibility;
        int mtuVisibility;
        int responsePacketJunkSizeVisibility;
        int responsePacketMagicHeaderVisibility;
        int specialJunkI1Visibility;
        int specialJunkI2Visibility;
        int specialJunkI3Visibility;
        int specialJunkI4Visibility;
        int specialJunkI5Visibility;
        int transportPacketJunkSizeVisibility;
        int transportPacketMagicHeaderVisibility;
        int underloadPacketMagicHeaderVisibility;
        // Everything derived from the config is computed in this branch. The bits it ORs into the
        // local dirtyFlags never reach mDirtyFlags, so they only steer later steps of this same
        // pass.
        if (configChanged != 0L) {
            if (config != null) {
                _interface = config.getInterface();
                peers = config.getPeers();
            } else {
                peers = null;
                _interface = null;
            }
            KeyPair keyPair;
            // With a null interface every value is null. The presence checks below treat each null
            // Optional as absent and hide its row. A null set counts as not empty, so the address,
            // DNS server and search domain rows stay visible with empty text.
            if (_interface != null) {
                junkPacketMaxSize = _interface.getJunkPacketMaxSize();
                underloadPacketMagicHeader = _interface.getUnderloadPacketMagicHeader();
                keyPair = _interface.getKeyPair();
                specialJunkI4 = _interface.getSpecialJunkI4();
                specialJunkI1 = _interface.getSpecialJunkI1();
                specialJunkI5 = _interface.getSpecialJunkI5();
                includedApplications = _interface.getIncludedApplications();
                dnsServers = _interface.getDnsServers();
                cookieReplyPacketJunkSize = _interface.getCookieReplyPacketJunkSize();
                initPacketMagicHeader = _interface.getInitPacketMagicHeader();
                transportPacketJunkSize = _interface.getTransportPacketJunkSize();
                transportPacketMagicHeader = _interface.getTransportPacketMagicHeader();
                mtu = _interface.getMtu();
                specialJunkI2 = _interface.getSpecialJunkI2();
                responsePacketJunkSize = _interface.getResponsePacketJunkSize();
                responsePacketMagicHeader = _interface.getResponsePacketMagicHeader();
                dnsSearchDomains = _interface.getDnsSearchDomains();
                junkPacketCount = _interface.getJunkPacketCount();
                junkPacketMinSize = _interface.getJunkPacketMinSize();
                specialJunkI3 = _interface.getSpecialJunkI3();
                listenPort = _interface.getListenPort();
                addresses = _interface.getAddresses();
                initPacketJunkSize = _interface.getInitPacketJunkSize();
            } else {
                junkPacketMaxSize = null;
                underloadPacketMagicHeader = null;
                keyPair = null;
                specialJunkI4 = null;
                specialJunkI1 = null;
                specialJunkI5 = null;
                includedApplications = null;
                dnsServers = null;
                cookieReplyPacketJunkSize = null;
                initPacketMagicHeader = null;
                transportPacketJunkSize = null;
                transportPacketMagicHeader = null;
                mtu = null;
                specialJunkI2 = null;
                responsePacketJunkSize = null;
                responsePacketMagicHeader = null;
                dnsSearchDomains = null;
                junkPacketCount = null;
                junkPacketMinSize = null;
                specialJunkI3 = null;
                listenPort = null;
                addresses = null;
                initPacketJunkSize = null;
            }
            // A null Optional and an empty one are treated alike: either makes the flag false.
            // Further down, that row's visibility becomes 8, which is View.GONE, while 0 is
            // View.VISIBLE.
            boolean hasJunkPacketMaxSize = junkPacketMaxSize != null ? junkPacketMaxSize.isPresent() : false;
            boolean hasUnderloadPacketMagicHeader = underloadPacketMagicHeader != null
                    ? underloadPacketMagicHeader.isPresent() : false;
            Key publicKey;
            if (keyPair != null) {
                publicKey = keyPair.getPublicKey();
            } else {
                publicKey = null;
            }
            boolean hasSpecialJunkI4 = specialJunkI4 != null ? specialJunkI4.isPresent() : false;
            boolean hasSpecialJunkI1 = specialJunkI1 != null ? specialJunkI1.isPresent() : false;
            boolean hasSpecialJunkI5 = specialJunkI5 != null ? specialJunkI5.isPresent() : false;
            // A null set counts as not empty here. Below, that selects the included-applications
            // summary with a count of 0.
            if (includedApplications != null) {
                includedApplicationsEmpty = includedApplications.isEmpty();
            } else {
                includedApplicationsEmpty = false;
            }
            // Steers the applications text later in this pass. 0x200 selects the excluded summary
            // and 0x8000000 its emptiness check, while 0x100 selects the included summary.
            // Example: included {a, b} adds 0x4000100, so the included plural is built with 2.
            if (configChanged != 0L) {
                if (includedApplicationsEmpty) {
                    dirtyFlags |= 0x8000200L;
                } else {
                    dirtyFlags |= 0x4000100L;
                }
            }
            boolean dnsServersEmpty;
            if (dnsServers != null) {
                dnsServersEmpty = dnsServers.isEmpty();
            } else {
                dnsServersEmpty = false;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= dnsServersEmpty ? 8192L : 4096L;
            }
            boolean hasCookieReplyPacketJunkSize = cookieReplyPacketJunkSize != null
                    ? cookieReplyPacketJunkSize.isPresent() : false;
            boolean hasInitPacketMagicHeader = initPacketMagicHeader != null ? initPacketMagicHeader.isPresent() : false;
            boolean hasTransportPacketJunkSize = transportPacketJunkSize != null
                    ? transportPacketJunkSize.isPresent() : false;
            boolean hasTransportPacketMagicHeader = transportPacketMagicHeader != null
                    ? transportPacketMagicHeader.isPresent() : false;
            boolean hasMtu = mtu != null ? mtu.isPresent() : false;
            boolean hasSpecialJunkI2 = specialJunkI2 != null ? specialJunkI2.isPresent() : false;
            boolean hasResponsePacketJunkSize = responsePacketJunkSize != null
                    ? responsePacketJunkSize.isPresent() : false;
            boolean hasResponsePacketMagicHeader = responsePacketMagicHeader != null
                    ? responsePacketMagicHeader.isPresent() : false;
            boolean dnsSearchDomainsEmpty;
            if (dnsSearchDomains != null) {
                dnsSearchDomainsEmpty = dnsSearchDomains.isEmpty();
            } else {
                dnsSearchDomainsEmpty = false;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= dnsSearchDomainsEmpty ? 2097152L : 1048576L;
            }
            boolean hasJunkPacketCount = junkPacketCount != null ? junkPacketCount.isPresent() : false;
            boolean hasJunkPacketMinSize = junkPacketMinSize != null ? junkPacketMinSize.isPresent() : false;
            boolean hasSpecialJunkI3 = specialJunkI3 != null ? specialJunkI3.isPresent() : false;
            boolean hasListenPort = listenPort != null ? listenPort.isPresent() : false;
            boolean addressesEmpty;
            if (addresses != null) {
                addressesEmpty = addresses.isEmpty();
            } else {
                addressesEmpty = false;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= addressesEmpty ? 33554432L : 16777216L;
            }
            boolean hasInitPacketJunkSize = initPacketJunkSize != null ? initPacketJunkSize.isPresent() : false;
            boolean junkPacketMaxSizeMissing = !hasJunkPacketMaxSize;
            boolean underloadPacketMagicHeaderMissing = !hasUnderloadPacketMagicHeader;
            boolean specialJunkI4Missing = !hasSpecialJunkI4;
            boolean specialJunkI1Missing = !hasSpecialJunkI1;
            boolean specialJunkI5Missing = !hasSpecialJunkI5;
            // Same null-versus-empty rule as above: only a set that is present and empty hides the
            // DNS server label and value.
            if (dnsServersEmpty) {
                dnsServersVisibility = 8;
            } else {
                dnsServersVisibility = 0;
            }
            boolean cookieReplyPacketJunkSizeMissing = !hasCookieReplyPacketJunkSize;
            boolean initPacketMagicHeaderMissing = !hasInitPacketMagicHeader;
            boolean transportPacketJunkSizeMissing = !hasTransportPacketJunkSize;
            boolean transportPacketMagicHeaderMissing = !hasTransportPacketMagicHeader;
            boolean mtuMissing = !hasMtu;
            boolean specialJunkI2Missing = !hasSpecialJunkI2;
            boolean responsePacketJunkSizeMissing = !hasResponsePacketJunkSize;
            boolean responsePacketMagicHeaderMissing = !hasResponsePacketMagicHeader;
            dnsSearchDomainsVisibility = dnsSearchDomainsEmpty ? 8 : 0;
            boolean junkPacketCountMissing = !hasJunkPacketCount;
            boolean junkPacketMinSizeMissing = !hasJunkPacketMinSize;
            boolean specialJunkI3Missing = !hasSpecialJunkI3;
            boolean listenPortMissing = !hasListenPort;
            addressesVisibility = addressesEmpty ? 8 : 0;
            boolean initPacketJunkSizeMissing = !hasInitPacketJunkSize;
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= junkPacketMaxSizeMissing ? 131072L : 65536L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= underloadPacketMagicHeaderMissing ? 536870912L : 268435456L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= specialJunkI4Missing ? 8796093022208L : 4398046511104L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= specialJunkI1Missing ? 562949953421312L : 281474976710656L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= specialJunkI5Missing ? 2147483648L : 1073741824L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= cookieReplyPacketJunkSizeMissing ? 9007199254740992L : 4503599627370496L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= initPacketMagicHeaderMissing ? 2048L : 1024L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= transportPacketJunkSizeMissing ? 8589934592L : 4294967296L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= transportPacketMagicHeaderMissing ? 35184372088832L : 17592186044416L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= mtuMissing ? 32768L : 16384L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= specialJunkI2Missing ? 2199023255552L : 1099511627776L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= responsePacketJunkSizeMissing ? 549755813888L : 274877906944L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= responsePacketMagicHeaderMissing ? 2251799813685248L : 1125899906842624L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= junkPacketCountMissing ? 137438953472L : 68719476736L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= junkPacketMinSizeMissing ? 34359738368L : 17179869184L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= specialJunkI3Missing ? 128L : 64L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= listenPortMissing ? 524288L : 262144L;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                dirtyFlags |= initPacketJunkSizeMissing ? 8388608L : 4194304L;
            }
            // A missing key pair leaves the public key text null.
            publicKeyBase64 = publicKey != null ? publicKey.toBase64() : null;
            junkPacketMaxSizeVisibility = junkPacketMaxSizeMissing ? 8 : 0;
            underloadPacketMagicHeaderVisibility = underloadPacketMagicHeaderMissing ? 8 : 0;
            specialJunkI4Visibility = specialJunkI4Missing ? 8 : 0;
            specialJunkI1Visibility = specialJunkI1Missing ? 8 : 0;
            specialJunkI5Visibility = specialJunkI5Missing ? 8 : 0;
            cookieReplyPacketJunkSizeVisibility = cookieReplyPacketJunkSizeMissing ? 8 : 0;
            initPacketMagicHeaderVisibility = initPacketMagicHeaderMissing ? 8 : 0;
            transportPacketJunkSizeVisibility = transportPacketJunkSizeMissing ? 8 : 0;
            transportPacketMagicHeaderVisibility = transportPacketMagicHeaderMissing ? 8 : 0;
            // Example: an interface with an MTU and no listen port gives mtuVisibility 0 and
            // listenPortVisibility 8. The MTU label and value show, and the listen port pair is
            // removed from the layout.
            mtuVisibility = mtuMissing ? 8 : 0;
            specialJunkI2Visibility = specialJunkI2Missing ? 8 : 0;
            responsePacketJunkSizeVisibility = responsePacketJunkSizeMissing ? 8 : 0;
            responsePacketMagicHeaderVisibility = responsePacketMagicHeaderMissing ? 8 : 0;
            junkPacketCountVisibility = junkPacketCountMissing ? 8 : 0;
            junkPacketMinSizeVisibility = junkPacketMinSizeMissing ? 8 : 0;
            specialJunkI3Visibility = specialJunkI3Missing ? 8 : 0;
            listenPortVisibility = listenPortMissing ? 8 : 0;
            initPacketJunkSizeVisibility = initPacketJunkSizeMissing ? 8 : 0;
        } else {
            // Placeholders only. Nothing below writes these unless bit 2 or 32 is set, and either
            // bit would have taken the branch above.
            dnsServersVisibility = 0;
            includedApplicationsEmpty = false;
            junkPacketMaxSizeVisibility = 0;
            underloadPacketMagicHeaderVisibility = 0;
            specialJunkI4Visibility = 0;
            specialJunkI1Visibility = 0;
            specialJunkI5Visibility = 0;
            cookieReplyPacketJunkSizeVisibility = 0;
            initPacketMagicHeaderVisibility = 0;
            transportPacketJunkSizeVisibility = 0;
            transportPacketMagicHeaderVisibility = 0;
            mtuVisibility = 0;
            specialJunkI2Visibility = 0;
            responsePacketJunkSizeVisibility = 0;
            responsePacketMagicHeaderVisibility = 0;
            dnsSearchDomainsVisibility = 0;
            junkPacketCountVisibility = 0;
            junkPacketMinSizeVisibility = 0;
            specialJunkI3Visibility = 0;
            listenPortVisibility = 0;
            addressesVisibility = 0;
            initPacketJunkSizeVisibility = 0;
            peers = null;
            junkPacketMaxSize = null;
            underloadPacketMagicHeader = null;
            _interface = null;
            includedApplications = null;
            dnsSearchDomains = null;
            addresses = null;
            publicKeyBase64 = null;
            specialJunkI4 = null;
            specialJunkI1 = null;
            specialJunkI5 = null;
            dnsServers = null;
            cookieReplyPacketJunkSize = null;
            initPacketMagicHeader = null;
            transportPacketJunkSize = null;
            transportPacketMagicHeader = null;
            mtu = null;
            specialJunkI2 = null;
            responsePacketJunkSize = null;
            responsePacketMagicHeader = null;
            junkPacketCount = null;
            junkPacketMinSize = null;
            specialJunkI3 = null;
            listenPort = null;
            initPacketJunkSize = null;
        }
        InterfaceStateListener interfaceStateListener;
        // The listener is needed only when bit 4 or 32 is set. With a null interface state it
        // stays null, and that null is later installed on the switch, which removes any earlier
        // listener.
        if ((dirtyFlags & 0x24L) != 0L && interfaceState != null) {
            interfaceStateListener = this.mInterfaceListener;
            if (interfaceStateListener == null) {
                // Built once and reused across passes. Only its target is swapped, so a new state
                // holder does not replace the listener object on the switch.
                interfaceStateListener = new InterfaceStateListener(26, 0);
                this.mInterfaceListener = interfaceStateListener;
            }
            // Retargeted each time this branch runs, so the listener acts on the state holder read
            // at the start of this pass.
            interfaceStateListener.target = interfaceState;
        } else {
            interfaceStateListener = null;
        }
        String tunnelName;
        boolean tunnelUp;
        if ((dirtyFlags & 0x39L) != 0L) {
            // Each value is read only when one of its own bits is set. A null tunnel gives a null
            // name and a switch that is off. Only Tunnel.State.UP turns the switch on; every other
            // state, and a null state, counts as off.
            tunnelName = (dirtyFlags & 0x31L) != 0L && tunnel != null ? tunnel.name : null;
            // Example: the tunnel property with id 44 changes, onFieldChange sets bit 8, and this
            // pass starts with dirtyFlags 8. 8 & 0x22 is 0, so the config work is skipped. 8 &
            // 0x39 is 8, so this block runs. 8 & 0x31 is 0, so the name stays null and is not
            // written. 8 & 0x29 is 8, so the state is read and the switch is set.
            tunnelUp = (dirtyFlags & 0x29L) != 0L
                    ? (tunnel != null ? tunnel.state : null) == Tunnel.State.UP : false;
        } else {
            tunnelUp = false;
            tunnelName = null;
        }
        // With no included applications, the excluded ones are shown instead
        String applicationsSummary;
        boolean excludedApplicationsEmpty;
        // Example: no included applications and three excluded ones. Bits 0x8000200 were added
        // above, so this branch reads the excluded set, and bit 0x200 builds the excluded plural
        // with 3. The excluded set is not empty, so the view stays visible.
        if ((0x8000200L & dirtyFlags) != 0L) {
            Set<String> excludedApplications;
            if (_interface != null) {
                excludedApplications = _interface.getExcludedApplications();
            } else {
                excludedApplications = null;
            }
            if ((0x200L & dirtyFlags) != 0L) {
                int size;
                if (excludedApplications != null) {
                    size = excludedApplications.size();
                } else {
                    size = 0;
                }
                // The count is passed both as the plural quantity and as the format argument. A
                // null excluded set counts as 0.
                applicationsSummary = this.applicationsText.getResources()
                        .getQuantityString(com.beluga.vpn.R.plurals.n_excluded_applications, size,
                        Integer.valueOf(size));
            } else {
                applicationsSummary = null;
            }
            // The result decides, a few steps below, whether the applications view is hidden.
            if ((0x8000000L & dirtyFlags) != 0L && excludedApplications != null) {
                excludedApplicationsEmpty = excludedApplications.isEmpty();
            } else {
                excludedApplicationsEmpty = false;
            }
        } else {
            applicationsSummary = null;
            excludedApplicationsEmpty = false;
        }
        String includedApplicationsSummary;
        // Taken when included applications are present or when the set is null; a null set gives a
        // count of 0.
        if ((0x100L & dirtyFlags) != 0L) {
            int size;
            if (includedApplications != null) {
                size = includedApplications.size();
            } else {
                size = 0;
            }
            includedApplicationsSummary = this.applicationsText.getResources()
                    .getQuantityString(com.beluga.vpn.R.plurals.n_included_applications, size, Integer.valueOf(size));
        } else {
            includedApplicationsSummary = null;
        }
        long applicationsChanged = dirtyFlags & 0x22L;
        int applicationsVisibility;
        if (applicationsChanged != 0L) {
            // A non-empty or null included set replaces the excluded summary with the included
            // one. It also forces the view visible, even when the excluded set is empty.
            if (!includedApplicationsEmpty) {
                applicationsSummary = includedApplicationsSummary;
            }
            if (!includedApplicationsEmpty) {
                excludedApplicationsEmpty = false;
            }
            if (applicationsChanged != 0L) {
                dirtyFlags |= excludedApplicationsEmpty ? 140737488355328L : 70368744177664L;
            }
            // The applications view is hidden only when both sets are empty. An empty included set
            // selects the excluded path, and an empty excluded set then gives 8.
            applicationsVisibility = excludedApplicationsEmpty ? 8 : 0;
        } else {
            applicationsSummary = null;
            applicationsVisibility = 0;
        }
        // Every config-derived write below, including the peer rows, shares this one gate.
        long configBound = 0x22L & dirtyFlags;
        if (configBound != 0L) {
            addressesLabel.setVisibility(addressesVisibility);
            // A null set gives an empty string here instead of a call to Attribute.join.
            addressesText.setText(addresses != null ? Attribute.join(addresses) : "");
            addressesText.setVisibility(addressesVisibility);
            TextViewBindingAdapter.setText(applicationsText, applicationsSummary);
            applicationsText.setVisibility(applicationsVisibility);
            cookieReplyPacketJunkSizeLabel.setVisibility(cookieReplyPacketJunkSizeVisibility);
            // Each optional row writes its value through ViewBindingAdapters.setOptionalText and
            // then applies the same visibility to both label and value, so a hidden value never
            // leaves its label behind.
            ViewBindingAdapters.setOptionalText(cookieReplyPacketJunkSizeText, cookieReplyPacketJunkSize);
            cookieReplyPacketJunkSizeText.setVisibility(cookieReplyPacketJunkSizeVisibility);
            dnsSearchDomainsLabel.setVisibility(dnsSearchDomainsVisibility);
            dnsSearchDomainsText.setText(dnsSearchDomains != null ? Attribute.join(dnsSearchDomains) : "");
            dnsSearchDomainsText.setVisibility(dnsSearchDomainsVisibility);
            dnsServersLabel.setVisibility(dnsServersVisibility);
            String dnsServersJoined;
            if (dnsServers != null) {
                // Each DNS server becomes its host address string before joining. The list is
                // presized from the set, since collectionSizeOrDefault returns a collection's own
                // size and falls back to 10 only for other iterables.
                ArrayList<String> hostAddresses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dnsServers, 10));
                for (InetAddress address : dnsServers) {
                    // A null entry in the set becomes a null string in the list rather than being
                    // skipped.
                    hostAddresses.add(address != null ? address.getHostAddress() : null);
                }
                dnsServersJoined = Attribute.join(hostAddresses);
            } else {
                dnsServersJoined = "";
            }
            dnsServersText.setText(dnsServersJoined);
            dnsServersText.setVisibility(dnsServersVisibility);
            initPacketJunkSizeLabel.setVisibility(initPacketJunkSizeVisibility);
            ViewBindingAdapters.setOptionalText(initPacketJunkSizeText, initPacketJunkSize);
            initPacketJunkSizeText.setVisibility(initPacketJunkSizeVisibility);
            initPacketMagicHeaderLabel.setVisibility(initPacketMagicHeaderVisibility);
            ViewBindingAdapters.setOptionalText(initPacketMagicHeaderText, initPacketMagicHeader);
            initPacketMagicHeaderText.setVisibility(initPacketMagicHeaderVisibility);
            junkPacketCountLabel.setVisibility(junkPacketCountVisibility);
            ViewBindingAdapters.setOptionalText(junkPacketCountText, junkPacketCount);
            junkPacketCountText.setVisibility(junkPacketCountVisibility);
            junkPacketMaxSizeLabel.setVisibility(junkPacketMaxSizeVisibility);
            ViewBindingAdapters.setOptionalText(junkPacketMaxSizeText, junkPacketMaxSize);
            junkPacketMaxSizeText.setVisibility(junkPacketMaxSizeVisibility);
            junkPacketMinSizeLabel.setVisibility(junkPacketMinSizeVisibility);
            ViewBindingAdapters.setOptionalText(junkPacketMinSizeText, junkPacketMinSize);
            junkPacketMinSizeText.setVisibility(junkPacketMinSizeVisibility);
            listenPortLabel.setVisibility(listenPortVisibility);
            ViewBindingAdapters.setOptionalText(listenPortText, listenPort);
            listenPortText.setVisibility(listenPortVisibility);
            mtuLabel.setVisibility(mtuVisibility);
            ViewBindingAdapters.setOptionalText(mtuText, mtu);
            mtuText.setVisibility(mtuVisibility);
            LinearLayout layout = this.peersLayout;
            // Both checks compare by identity. A new list instance rebuilds the rows even when its
            // contents are equal, while the same instance changed in place keeps its old rows.
            // mPeersLayoutId starts at 0, so the first pass with config bits rebuilds.
            List oldPeers = this.mPeers;
            int oldPeersLayoutId = this.mPeersLayoutId;
            // Peer rows are only inflated again when the list or the layout changed
            if (oldPeers != peers || oldPeersLayoutId != com.beluga.vpn.R.layout.tunnel_detail_peer) {
                // Old rows are dropped before new ones are added, so a null peer list leaves the
                // layout empty.
                layout.removeAllViews();
                if (peers != null) {
                    LayoutInflater inflater = LayoutInflater.from(layout.getContext());
                    for (Peer peer : peers) {
                        // attachToParent is false, and the row is added to the layout only after
                        // its variables are bound, so each row enters the layout already filled.
                        ViewDataBinding peerBinding = DataBindingUtil.inflate(inflater,
                                com.beluga.vpn.R.layout.tunnel_detail_peer, layout, false);
                        // Each row gets the whole list as well as its own peer, so a row can
                        // relate itself to the others. Variables are set before executePendingBindings() so the row is
                        // built with both values in place.
                        peerBinding.setVariable(5, peers);
                        peerBinding.setVariable(22, peer);
                        peerBinding.executePendingBindings();
                        layout.addView(peerBinding.getRoot());
                    }
                }
            }
            // A null key, coming from a null interface or key pair, is handed to the adapter as
            // null.
            TextViewBindingAdapter.setText(publicKeyText, publicKeyBase64);
            responsePacketJunkSizeLabel.setVisibility(responsePacketJunkSizeVisibility);
            ViewBindingAdapters.setOptionalText(responsePacketJunkSizeText, responsePacketJunkSize);
            responsePacketJunkSizeText.setVisibility(responsePacketJunkSizeVisibility);
            responsePacketMagicHeaderLabel.setVisibility(responsePacketMagicHeaderVisibility);
            ViewBindingAdapters.setOptionalText(responsePacketMagicHeaderText, responsePacketMagicHeader);
            responsePacketMagicHeaderText.setVisibility(responsePacketMagicHeaderVisibility);
            specialJunkI1Label.setVisibility(specialJunkI1Visibility);
            ViewBindingAdapters.setOptionalText(specialJunkI1Text, specialJunkI1);
            specialJunkI1Text.setVisibility(specialJunkI1Visibility);
            specialJunkI2Label.setVisibility(specialJunkI2Visibility);
            ViewBindingAdapters.setOptionalText(specialJunkI2Text, specialJunkI2);
            specialJunkI2Text.setVisibility(specialJunkI2Visibility);
            specialJunkI3Label.setVisibility(specialJunkI3Visibility);
            ViewBindingAdapters.setOptionalText(specialJunkI3Text, specialJunkI3);
            specialJunkI3Text.setVisibility(specialJunkI3Visibility);
            specialJunkI4Label.setVisibility(specialJunkI4Visibility);
            ViewBindingAdapters.setOptionalText(specialJunkI4Text, specialJunkI4);
            specialJunkI4Text.setVisibility(specialJunkI4Visibility);
            specialJunkI5Label.setVisibility(specialJunkI5Visibility);
            ViewBindingAdapters.setOptionalText(specialJunkI5Text, specialJunkI5);
            specialJunkI5Text.setVisibility(specialJunkI5Visibility);
            transportPacketJunkSizeLabel.setVisibility(transportPacketJunkSizeVisibility);
            ViewBindingAdapters.setOptionalText(transportPacketJunkSizeText, transportPacketJunkSize);
            transportPacketJunkSizeText.setVisibility(transportPacketJunkSizeVisibility);
            transportPacketMagicHeaderLabel.setVisibility(transportPacketMagicHeaderVisibility);
            ViewBindingAdapters.setOptionalText(transportPacketMagicHeaderText, transportPacketMagicHeader);
            transportPacketMagicHeaderText.setVisibility(transportPacketMagicHeaderVisibility);
            underloadPacketMagicHeaderLabel.setVisibility(underloadPacketMagicHeaderVisibility);
            ViewBindingAdapters.setOptionalText(underloadPacketMagicHeaderText, underloadPacketMagicHeader);
            underloadPacketMagicHeaderText.setVisibility(underloadPacketMagicHeaderVisibility);
        }
        // Handlers are attached only on bit-32 passes, which come from the constructor and
        // invalidateAll. A setter alone never attaches them again.
        if ((0x20L & dirtyFlags) != 0L) {
            // The first check creates the handler and stores it in mClickListener. Each later
            // check finds that stored instance, so all thirteen views share one object.
            ClickHandler clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            addressesText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            applicationsText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            dnsSearchDomainsText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            dnsServersText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            interfaceNameText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            listenPortText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            mtuText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            publicKeyText.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            specialJunkI1Text.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            specialJunkI2Text.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            specialJunkI3Text.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            specialJunkI4Text.setOnClickListener(clickListener);
            clickListener = this.mClickListener;
            if (clickListener == null) {
                clickListener = new ClickHandler(0);
                this.mClickListener = clickListener;
            }
            specialJunkI5Text.setOnClickListener(clickListener);
        }
        // Bit 1, 16 or 32 rewrites the name. tunnelName is null here when the tunnel is null, so
        // the text is cleared.
        if ((dirtyFlags & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(interfaceNameText, tunnelName);
        }
        // The name and the switch are written under separate masks. A name-only change (bit 16)
        // never touches the switch, and a state-only change (bit 8) never touches the name.
        if ((dirtyFlags & 0x29L) != 0L) {
            tunnelSwitch.setCheckedInternal(tunnelUp);
        }
        if ((dirtyFlags & 0x24L) != 0L) {
            // Assigned even when null, so a cleared interface state detaches the listener from the
            // switch.
            tunnelSwitch.onBeforeCheckedChangeListener = interfaceStateListener;
        }
        // The list and layout id are recorded after the rows were handled, so the next pass
        // compares against what is actually inflated. They are stored on every config pass,
        // whether or not the rows were rebuilt.
        if (configBound != 0L) {
            this.mPeers = peers;
            this.mPeersLayoutId = com.beluga.vpn.R.layout.tunnel_detail_peer;
        }
    }

    /**
     * Reports pending work while any bit is set. It reads under the same lock that setters and
     * executeBindings use, so the 64-bit value is read whole.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the observed ObservableTunnel registered in setTunnelData. Property 0 marks the
        // whole object and reuses bit 1, like a new tunnel. 44 sets bit 8, which only re-runs the
        // switch state through mask 0x29. 30 sets bit 16, which only re-runs the name through mask
        // 0x31. Any other property is ignored and reports no change.
        switch (localFieldId) {
            case 0:
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 1;
                    }
                    // Returning true tells the caller that a rebind is needed. For an unknown
                    // property, false means no work is queued.
                    return true;
                } else if (fieldId == 44) {
                    synchronized (this) {
                        this.mDirtyFlags |= 8;
                    }
                    return true;
                } else if (fieldId != 30) {
                    return false;
                } else {
                    synchronized (this) {
                        this.mDirtyFlags |= 16;
                    }
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Replaces the flags with 32 rather than ORing. No update is lost, because bit 32 already
     * selects every update that the other bits could select. The rebind is then scheduled.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    /**
     * Routes the ids that the setters pass to notifyPropertyChanged back to the typed setters: 6
     * is the config, 16 the interface state, 48 the tunnel. Any other id returns false, meaning
     * this layout has no such variable. A value of the wrong type fails its cast.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (6 == variableId) {
            setConfig((Config) variable);
        } else if (16 == variableId) {
            setInterfaceState((InterfaceStateHolder) variable);
        } else if (48 != variableId) {
            return false;
        } else {
            setTunnelData((ObservableTunnel) variable);
        }
        return true;
    }

    /**
     * Stores the config and sets bit 2, which reaches only the config-derived views and the peer
     * rows. The config is not registered for observation, so edits inside the same Config object
     * appear only after another setConfig call or invalidateAll.
     */
    @Override
    public final void setConfig(Config config) {
        this.mConfig = config;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Tells observers of this binding that variable 6 changed; requestRebind then schedules
        // the pass.
        notifyPropertyChanged(6);
        requestRebind();
    }

    /**
     * Sets bit 4, which reaches only the switch listener through mask 0x24. The texts and the
     * switch position are not recomputed.
     */
    @Override
    public final void setInterfaceState(InterfaceStateHolder interfaceStateHolder) {
        this.mInterfaceState = interfaceStateHolder;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(16);
        requestRebind();
    }

    @Override
    public final void setTunnelData(ObservableTunnel tunnel) {
        // The tunnel is registered under slot 0 before the field changes. This matches case 0 in
        // onFieldChange, so later property changes on this object set the narrower bits 8 and 16 instead of
        // rebinding everything.
        updateRegistration(0, tunnel);
        this.mTunnelData = tunnel;
        synchronized (this) {
            // Bit 1 refreshes both the name and the switch. Passing null also drops the
            // registration, and the next pass shows an empty name and an unchecked switch.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(48);
        requestRebind();
    }
}
