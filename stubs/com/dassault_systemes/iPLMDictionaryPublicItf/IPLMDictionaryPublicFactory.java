// Stand-in for the PLM server, written from this project's calls: hands out the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicFactory {
    public IPLMDictionaryPublicItf getDictionary() {
        return new PLMDictionaryStandIn();
    }
}
