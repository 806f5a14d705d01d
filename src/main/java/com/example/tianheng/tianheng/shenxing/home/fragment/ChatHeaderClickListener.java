/*
 * Handles a pinned-header tap by selecting that group in the chat fragment's adapter and scrolling
 * it to the top; chatFragment and both fields it reads must be set before any tap.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import com.example.tianheng.tianheng.adapter.header.PinnedHeaderRecyclerView;

/**
 * 联系人，列表
 * 的头部点击事件
 */
class ChatHeaderClickListener implements PinnedHeaderRecyclerView.OnHeaderClickListener {
    ChatFragment chatFragment;

    @Override
    public void onHeaderClicked(int position) {
        chatFragment.patrolGroupAdapter.selectGroup(position);
        chatFragment.linearLayoutManager.scrollToPositionWithOffset(position, 0); // 滚动到一个指定位置并停顿。
    }
}
