/*
 * Envelope listing archive entries under data.archives, each an ArchiveVo.
 */
package com.zalvono.dschat.data.vo.chat;

import com.zalvono.dschat.data.vo.BasicVo;

import java.util.List;

public class ArchivesVo extends BasicVo {
    public ArchivesDataVo data;

    public static class ArchivesDataVo {
        public List<ArchiveVo> archives;
    }
}
