package parser;

import api.parser.BannerListParser;

/**
 * The banners of common/get_global_banner_config: BannerListParser under the name the shop uses.
 */
public class BannerConfigParser extends BannerListParser {
}
